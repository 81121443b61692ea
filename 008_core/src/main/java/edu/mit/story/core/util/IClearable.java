package edu.mit.story.core.util;

/**
 * Something that can be set back to its initial, cleared state.
 */
public interface IClearable {

	void clear();

	boolean isCleared();
}
