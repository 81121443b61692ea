package edu.mit.story.core.model.change;

import edu.mit.story.core.model.IMutableStoryModel;

/**
 * A change of a story model. Applying it returns an event that carries the change that undoes it.
 */
public interface IModelChange {

	/**
	 * Applies the change to the model; returns null if nothing changed.
	 */
	StoryChangeEvent apply(Object source, IMutableStoryModel model);

	/**
	 * A single change with the effect of this change followed by the given one, or null if the
	 * two cannot be combined.
	 */
	IModelChange combineWith(IModelChange next);

	String getName();
}
