package edu.mit.semantics.ui.controllers;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.Tense;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.semantics.core.rep.semrole.model.IFeaturesModel;
import edu.mit.semantics.core.rep.semrole.model.ISemRoleModel;
import edu.mit.semantics.core.rep.semrole.model.SemRoleModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the semantic role creator page: the predicate (annotation target 0) with its features
 * and roleset, and the argument being captured (target 1) by the argument controller.
 */
public class SemRoleController implements IPredicateController<ISemRoleModel> {

	private final IStoryEditor editor;
	private final SemRoleModel model;
	private final SemArgController argController;

	public SemRoleController(IStoryEditor editor) {
		this.editor = editor;
		this.model = new SemRoleModel(editor.getStoryModel());
		this.argController = new SemArgController(editor, "edu.mit.story.ui.annotation.target1", model);
	}

	public ISemRoleModel getDescModel() {
		return model;
	}

	public SemArgController getArgController() {
		return argController;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return "edu.mit.story.ui.annotation.target0";
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		return model.getDesc() == null ? Collections.<IHasPosition> emptyList() : Collections.singletonList(model.getDesc());
	}

	public IFeaturesModel getFeaturesModel() {
		return model.getFeaturesModel();
	}

	public void setActive(boolean isActive) {
		model.getFeaturesModel().setActive(isActive);
	}

	public void setThirdPerson(boolean isThirdPerson) {
		model.getFeaturesModel().setThirdPerson(isThirdPerson);
	}

	public void setTense(Tense tense) {
		model.getFeaturesModel().setTense(tense);
	}

	public void setAspect(Aspect aspect) {
		model.getFeaturesModel().setAspect(aspect);
	}

	public void setForm(Form form) {
		model.getFeaturesModel().setForm(form);
	}

	/**
	 * Sets the roleset of the predicate and of its arguments.
	 */
	public void setRoleset(IRoleset roleset) {
		if (roleset == null || roleset == model.getRoleset() && roleset == argController.getModel().getRoleSet())
			return;
		model.setRoleSet(roleset);
		argController.getModel().setRoleSet(roleset);
	}

	/**
	 * Loads the semantic role description for editing.
	 */
	public void load(IDesc semRole) {
		argController.clear();
		model.load(semRole);
		argController.getModel().setRoleSet(model.getRoleset());
	}

	/**
	 * Adds the new semantic role to the story, or saves the loaded one, then clears the page. Does
	 * nothing while the model is in error.
	 */
	public void commit() {
		if (model.getMessageType() == IMessageProvider.ERROR)
			return;
		ISemRole role = model.toSemRole();
		ChangeUtils.edit(this, editor.getStoryModel(), SemRoleRep.getInstance(), role.calculatePosition(), role,
				new Timing(model.getStart(), getClass().getCanonicalName()), model.getLoaded());
		clear();
	}

	public void clear() {
		model.clear();
		argController.clear();
		argController.getModel().setRoleSet(model.getRoleset());
	}

	public void dispose() {
		model.dispose();
		argController.getModel().dispose();
	}
}
