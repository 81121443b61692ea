package edu.mit.story.core.descriptor;

/**
 * The id, name and description of a registered thing.
 */
public interface IDescriptor extends IHasName, IHasDescription {

	String getID();
}
