package edu.mit.semantics.ui.controllers;

import edu.mit.discourse.ui.controllers.SegmentSetController;
import edu.mit.semantics.core.rep.context.ContextRelationRep;
import edu.mit.semantics.core.rep.context.IContextRelation;
import edu.mit.semantics.core.rep.context.IContextRole;
import edu.mit.semantics.core.rep.context.model.ContextRelArgModel;
import edu.mit.semantics.core.rep.context.model.ContextRelationModel;
import edu.mit.semantics.core.rep.context.model.IContextRelArgModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the context relation creator page: the signal tokens (annotation target 1) and the
 * arguments, each captured (target 2) by the argument controller and then added to the relation.
 */
public class ContextRelationController {

	private final IStoryEditor editor;
	private final ContextRelationModel model;
	private final SegmentSetController signalController;
	private final ArgController argController;

	public ContextRelationController(IStoryEditor editor) {
		this.editor = editor;
		this.model = new ContextRelationModel(editor.getStoryModel());
		this.signalController = new SegmentSetController(editor, "edu.mit.story.ui.annotation.target1",
				model.getSignalModel());
		this.argController = new ArgController();
	}

	public ContextRelationModel getModel() {
		return model;
	}

	public SegmentSetController getSignalController() {
		return signalController;
	}

	public ArgController getArgController() {
		return argController;
	}

	public void removeArgument(IContextRelArgModel arg) {
		model.removeArgument(arg);
	}

	/**
	 * Loads the context relation description for editing.
	 */
	public void load(IDesc relation) {
		argController.clear();
		model.load(relation);
	}

	/**
	 * Adds the new relation to the story, or saves the loaded one, then clears the page. Does
	 * nothing while the relation has fewer than two arguments.
	 */
	public void commit() {
		if (model.getMessageType() == IMessageProvider.ERROR)
			return;
		IContextRelation relation = model.toRelation();
		ChangeUtils.edit(this, editor.getStoryModel(), ContextRelationRep.getInstance(), relation.calculatePosition(),
				relation, new Timing(model.getStart(), getClass().getCanonicalName()), model.getLoaded());
		clear();
	}

	public void clear() {
		model.clear();
		argController.clear();
	}

	public void dispose() {
		model.dispose();
		argController.current.dispose();
	}

	/**
	 * Captures the filler of one argument and sets its role, depth and group, then adds it to the
	 * relation; an argument of the relation can be taken back for editing.
	 */
	public class ArgController implements IDescController<IDescModel> {

		private final ContextRelArgModel current = new ContextRelArgModel(editor.getStoryModel());
		private IContextRelArgModel editing;

		public ContextRelArgModel getArgModel() {
			return current;
		}

		public IDescModel getDescModel() {
			return current.getFillerModel();
		}

		public IStoryEditor getStoryEditor() {
			return editor;
		}

		public String getAnnotationType() {
			return "edu.mit.story.ui.annotation.target2";
		}

		public Collection<? extends IHasPosition> getAnnotatedRegions() {
			return current.getFiller() == null ? Collections.<IHasPosition> emptyList()
					: Collections.singletonList(current.getFiller());
		}

		/**
		 * The argument of the relation being edited, or null for a new one.
		 */
		public IContextRelArgModel getEditing() {
			return editing;
		}

		public void setRole(IContextRole role) {
			if (role != current.getRole())
				current.setRole(role);
		}

		public void setDepth(int depth) {
			if (depth != current.getDepth())
				current.setDepth(depth);
		}

		public void setExclusionGroup(int group) {
			if (group != current.getExclusionGroup())
				current.setExclusionGroup(group);
		}

		/**
		 * Takes the filler, role, depth and group of an argument of the relation for editing.
		 */
		public void edit(IContextRelArgModel arg) {
			current.load(((ContextRelArgModel) arg).toArg());
			editing = arg;
		}

		/**
		 * Adds the argument to the relation, in place of the one edited, and clears the capture.
		 * Does nothing without a filler.
		 */
		public void commit() {
			if (current.getFiller() == null)
				return;
			ContextRelArgModel arg = new ContextRelArgModel(editor.getStoryModel());
			arg.load(current.toArg());
			model.putArgument(editing, arg);
			clear();
		}

		public void clear() {
			editing = null;
			current.clear();
		}
	}
}
