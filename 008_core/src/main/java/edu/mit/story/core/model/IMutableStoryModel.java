package edu.mit.story.core.model;

import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.IRep;

/**
 * A story model that changes through model changes.
 */
public interface IMutableStoryModel extends IStoryModel {

	/**
	 * Applies the change for the instigator and notifies the listeners. A blocking call returns
	 * the event once the change is applied; a model that applies changes later returns null to a
	 * non-blocking call.
	 */
	StoryChangeEvent applyChange(Object instigator, IModelChange change, boolean block);

	/**
	 * An id no description of the story has yet.
	 */
	long getNextID();

	/**
	 * The factory that computes the representation's descriptions in this story, made from the
	 * story's factory configuration, or null if there is none.
	 */
	IDescFactory getFactory(IRep rep);
}
