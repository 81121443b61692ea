package edu.mit.story.core.model;

import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSupporter;

/**
 * A story: its text and the descriptions of the representations it supports. Listeners hear of
 * every change. As a position it spans the whole text.
 */
public interface IStoryModel extends IRepSupporter, IHasPosition {

	IStoryData getData();

	/**
	 * The length of the story text.
	 */
	int getLength();

	/**
	 * The representation the story is built on (the characters).
	 */
	IRep getPrimary();

	void addModelListener(IModelListener listener);

	void removeModelListener(IModelListener listener);
}
