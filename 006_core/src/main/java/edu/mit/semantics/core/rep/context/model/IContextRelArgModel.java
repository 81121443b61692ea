package edu.mit.semantics.core.rep.context.model;

import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.story.core.datamodel.IViewModel;

/**
 * Editable view model of a context argument.
 */
public interface IContextRelArgModel extends IViewModel {

	/**
	 * The argument loaded for editing, or null.
	 */
	IContextArg getLoaded();
}
