package edu.mit.story.core.descriptor;

/**
 * A descriptor that creates the thing it describes.
 */
public interface ICreatableDescriptor<T> extends IDescriptor {

	/**
	 * Returns a new instance, or null if it cannot be made.
	 */
	T create();
}
