package edu.mit.story.core.util;

/**
 * Something that must be initialized before use and disposed after.
 */
public interface IHasLifecycle extends IDisposable {

	void init();

	boolean isInitialized();
}
