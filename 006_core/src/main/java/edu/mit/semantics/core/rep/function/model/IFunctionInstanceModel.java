package edu.mit.semantics.core.rep.function.model;

import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.story.core.datamodel.IViewModel;

/**
 * Editable view model of a function instance.
 */
public interface IFunctionInstanceModel extends IViewModel {

	/**
	 * The instance loaded for editing, or null.
	 */
	IFunctionInstance getLoaded();
}
