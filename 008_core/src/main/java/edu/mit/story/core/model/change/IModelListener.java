package edu.mit.story.core.model.change;

/**
 * Hears the changes of a story model.
 */
public interface IModelListener {

	void modelChanged(StoryChangeEvent e);
}
