package edu.mit.story.ui.controllers;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.model.IRepSelectionModel;

/**
 * Mediates the user's changes to a {@link IRepSelectionModel}.
 */
public interface IRepSelectionController<M extends IRepSelectionModel> {

	M getModel();

	/**
	 * Whether the controller keeps the choice consistent: antecedents are included with a
	 * representation, and dependents are dropped with it.
	 */
	boolean isConsistent();

	void setRequired(IRep rep, boolean value);

	void setSelected(IRep rep, boolean value);

	void toggleRequired(IRep rep);

	void toggleSelected(IRep rep);
}
