package nil.ucm.indications2.ui.controllers;

import edu.mit.story.ui.controllers.IAnnotationController;

import nil.ucm.indications2.core.rep.model.IReferenceModel;

/**
 * The controller of the reference of an indication structure being edited.
 */
public interface IReferenceController extends IAnnotationController {

	IReferenceModel getModel();

	/**
	 * Takes the reference at the editor's selected range.
	 */
	void capture();

	void clear();
}
