package edu.mit.story.ui.model;

import edu.mit.story.core.rep.IRepSet;

/**
 * A choice of representations that starts from those a story has, and tells what the choice adds
 * to and removes from them.
 */
public interface IChangeRepSelectionModel extends IRepSelectionModel {

	/**
	 * The included representations the story did not have.
	 */
	IRepSet getNewlySelected();

	/**
	 * The representations of the story that are no longer included.
	 */
	IRepSet getNewlyUnselected();
}
