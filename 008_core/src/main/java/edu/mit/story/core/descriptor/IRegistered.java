package edu.mit.story.core.descriptor;

/**
 * A descriptor whose id, name and description can be set.
 */
public interface IRegistered extends IDescriptor {

	void setID(String id);

	void setName(String name);

	void setDescription(String description);
}
