package nil.ucm.indications2.ui.controllers;

import edu.mit.story.core.desc.IDesc;

import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.model.IIndicationStructureModel;
import nil.ucm.indications2.core.rep.model.IModifierModel;
import nil.ucm.indications2.core.rep.model.INucleusModel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;

/**
 * The controller of the indication creator page: it builds an indication structure from a
 * reference, nuclei and modifiers, and puts it into the story.
 */
public interface IIndicationStructureController {

	/**
	 * An action that follows the selection of a viewer of the structure model.
	 */
	interface ISelectionAction extends IAction, ISelectionChangedListener {
	}

	interface INucleusController extends IIndArgController {

		INucleusModel getModel();

		/**
		 * Takes the tokens of the nucleus, which committing then replaces.
		 */
		void load(INucleus nucleus);
	}

	interface IModifierController extends IIndArgController {

		IModifierModel getModel();

		/**
		 * Takes the tokens of the modifier, which committing then replaces.
		 */
		void load(IModifier modifier);
	}

	IIndicationStructureModel getIndicationStructureModel();

	IReferenceController getReferenceController();

	INucleusController getNucleusController();

	IModifierController getModifierController();

	/**
	 * Puts the nucleus being edited into the structure and clears it.
	 */
	void addNucleus();

	/**
	 * Puts the modifier being edited into the structure and clears it.
	 */
	void addModifier();

	void toggleCopularPredicate();

	/**
	 * Adds the structure to the story, or replaces the loaded one, and clears the page.
	 */
	void commit();

	void clear();

	/**
	 * Loads an indication structure description for editing.
	 */
	void load(IDesc desc);

	/**
	 * Loads the selected nucleus or modifier for editing.
	 */
	ISelectionAction getActionEdit();

	/**
	 * Removes the selected nucleus or modifier from the structure.
	 */
	ISelectionAction getActionDelete();
}
