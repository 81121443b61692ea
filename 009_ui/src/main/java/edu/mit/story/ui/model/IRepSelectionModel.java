package edu.mit.story.ui.model;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

/**
 * A choice of representations: those offered (supported), those that must be kept (required) and
 * those the user chose (selected). A representation is included when it is required or selected.
 */
public interface IRepSelectionModel extends IViewModel {

	/**
	 * The live set of the representations offered; callers may add to it.
	 */
	IRepSet getSupported();

	/**
	 * A copy of the required representations.
	 */
	IRepSet getRequired();

	/**
	 * A copy of the selected representations.
	 */
	IRepSet getSelected();

	/**
	 * A copy of the required and selected representations.
	 */
	IRepSet getIncluded();

	boolean isRequired(IRep rep);

	boolean isSelected(IRep rep);

	boolean isIncluded(IRep rep);

	void setRequired(IRep rep, boolean value);

	void setSelected(IRep rep, boolean value);
}
