package edu.mit.story.core.util;

/**
 * Something that holds resources until it is disposed.
 */
public interface IDisposable {

	void dispose();
}
