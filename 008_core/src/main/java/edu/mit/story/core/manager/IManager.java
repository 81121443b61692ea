package edu.mit.story.core.manager;

import java.util.List;

/**
 * Hands out the descriptors of the things of one kind registered with the platform.
 */
public interface IManager<D> {

	/**
	 * Loads the descriptors; does nothing once that has succeeded.
	 */
	void init();

	boolean isInitialized();

	/**
	 * A live, unmodifiable list of the descriptors.
	 */
	List<D> getDescriptors();

	/**
	 * The descriptor with the given id, or null.
	 */
	D getDescriptor(String id);
}
