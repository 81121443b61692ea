package edu.mit.semantics.ui.controllers;

import edu.mit.discourse.ui.controllers.SegmentSetController;
import edu.mit.semantics.core.rep.semrole.model.ISemArgModel;
import edu.mit.semantics.core.rep.semrole.model.ISemRoleModel;
import edu.mit.semantics.core.rep.semrole.model.SemArgModel;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Captures the tokens, label and feature of one argument of the semantic role being made, then
 * adds it to the role; an argument of the role can be taken back for editing.
 */
public class SemArgController extends SegmentSetController {

	private final ISemRoleModel role;
	private ISemArgModel editing;

	public SemArgController(IStoryEditor editor, String annotationType, ISemRoleModel role) {
		super(editor, annotationType, new SemArgModel(editor.getStoryModel()));
		this.role = role;
	}

	@Override
	public SemArgModel getModel() {
		return (SemArgModel) super.getModel();
	}

	/**
	 * The argument of the role being edited, or null for a new one.
	 */
	public ISemArgModel getEditing() {
		return editing;
	}

	public void setLabel(String label) {
		getModel().setLabel(label);
	}

	public void setFeature(String feature) {
		getModel().setFeature(feature);
	}

	/**
	 * Takes the tokens, label and feature of an argument of the role for editing.
	 */
	public void edit(ISemArgModel arg) {
		SemArgModel model = getModel();
		model.clear();
		model.setLabel(arg.getLabel());
		model.setFeature(arg.getFeature());
		model.setSegments(arg.getSegments());
		editing = arg;
	}

	/**
	 * Adds the argument to the role, in place of the one edited, and clears the capture. Does
	 * nothing while the argument is in error.
	 */
	public void commit() {
		SemArgModel model = getModel();
		if (model.isCleared() || model.getMessageType() == IMessageProvider.ERROR)
			return;
		if (editing != null)
			role.getArgumentModels().remove(editing);
		role.getArgumentModels().add(model.clone());
		clear();
	}

	@Override
	public void clear() {
		editing = null;
		super.clear();
	}
}
