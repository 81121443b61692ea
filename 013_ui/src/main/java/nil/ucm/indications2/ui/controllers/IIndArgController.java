package nil.ucm.indications2.ui.controllers;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.ui.controllers.IAnnotationController;

/**
 * The controller of a nucleus or modifier being edited: its tokens are taken from the editor's
 * selected range.
 */
public interface IIndArgController extends IAnnotationController {

	IViewModel getModel();

	/**
	 * Adds the tokens at the editor's selected range.
	 */
	void add();

	/**
	 * Removes the tokens at the editor's selected range.
	 */
	void subtract();

	void clear();
}
