package edu.mit.semantics.core.rep.move.model;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;

/**
 * Editable view model of a move.
 */
public interface IMoveModel extends IViewModel {

	int getNumber();

	/**
	 * The move description loaded for editing, or null.
	 */
	IDesc getLoaded();
}
