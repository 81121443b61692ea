package edu.mit.story.core.util;

/**
 * Something that can be refreshed.
 */
public interface IHasRefresh {

	void refresh();
}
