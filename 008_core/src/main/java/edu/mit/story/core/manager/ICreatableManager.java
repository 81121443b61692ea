package edu.mit.story.core.manager;

import edu.mit.story.core.descriptor.ICreatableDescriptor;

/**
 * A manager whose descriptors create the things they describe.
 */
public interface ICreatableManager<T, D extends ICreatableDescriptor<T>> extends IManager<D> {

	/**
	 * Creates the thing with the given id, or returns null.
	 */
	T create(String id);
}
