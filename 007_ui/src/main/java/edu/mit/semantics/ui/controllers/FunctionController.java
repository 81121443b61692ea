package edu.mit.semantics.ui.controllers;

import edu.mit.discourse.ui.controllers.SegmentSetController;
import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.semantics.core.rep.function.IFunctionInstance.InstanceType;
import edu.mit.semantics.core.rep.function.IFunctionTag;
import edu.mit.semantics.core.rep.function.model.FunctionInstanceModel;
import edu.mit.semantics.core.rep.function.model.FunctionModel;
import edu.mit.semantics.core.rep.function.model.IFunctionInstanceModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the function creator page: the tag of the function and its instances, each captured
 * (annotation target 1) by the instance controller and then added to the function.
 */
public class FunctionController {

	private final IStoryEditor editor;
	private final FunctionModel model;
	private final InstanceController instanceController;

	public FunctionController(IStoryEditor editor) {
		this.editor = editor;
		this.model = new FunctionModel(editor.getStoryModel());
		this.instanceController = new InstanceController(editor);
	}

	public FunctionModel getModel() {
		return model;
	}

	public InstanceController getInstanceController() {
		return instanceController;
	}

	public void setTag(IFunctionTag tag) {
		if (tag != null && tag != model.getTag())
			model.setTag(tag);
	}

	public void removeInstance(IFunctionInstanceModel instance) {
		model.removeInstance(instance);
	}

	/**
	 * Loads the function description for editing.
	 */
	public void edit(IDesc function) {
		instanceController.clear();
		model.load(function);
	}

	/**
	 * Adds the new function to the story, or saves the loaded one, then clears the page. Does
	 * nothing while the model is in error.
	 */
	public void commit() {
		if (model.getMessageType() == IMessageProvider.ERROR)
			return;
		IFunction function = model.toFunction();
		ChangeUtils.edit(this, editor.getStoryModel(), FunctionRep.getInstance(), function.calculatePosition(),
				function, new Timing(model.getStart(), getClass().getCanonicalName()), model.getLoaded());
		clear();
	}

	public void clear() {
		model.clear();
		instanceController.clear();
	}

	public void dispose() {
		instanceController.getModel().dispose();
	}

	/**
	 * Captures the tokens and type of one instance, then adds it to the function; an instance of
	 * the function can be taken back for editing.
	 */
	public class InstanceController extends SegmentSetController {

		private IFunctionInstanceModel editing;

		InstanceController(IStoryEditor editor) {
			super(editor, "edu.mit.story.ui.annotation.target1", new FunctionInstanceModel(editor.getStoryModel()));
		}

		@Override
		public FunctionInstanceModel getModel() {
			return (FunctionInstanceModel) super.getModel();
		}

		/**
		 * The instance of the function being edited, or null for a new one.
		 */
		public IFunctionInstanceModel getEditing() {
			return editing;
		}

		public void setInstanceType(InstanceType type) {
			if (type != null && type != getModel().getInstanceType())
				getModel().setInstanceType(type);
		}

		/**
		 * Takes the tokens and type of an instance of the function for editing.
		 */
		public void edit(IFunctionInstanceModel instance) {
			FunctionInstanceModel source = (FunctionInstanceModel) instance;
			getModel().clear();
			getModel().setInstanceType(source.getInstanceType());
			getModel().setSegments(source.getSegments());
			editing = instance;
		}

		/**
		 * Adds the instance to the function, in place of the one edited, and clears the capture.
		 * Does nothing without tokens.
		 */
		public void commit() {
			FunctionInstanceModel current = getModel();
			if (current.getSegments().isEmpty())
				return;
			FunctionInstanceModel instance = new FunctionInstanceModel(editor.getStoryModel());
			instance.setInstanceType(current.getInstanceType());
			instance.setSegments(current.getSegments());
			model.putInstance(editing, instance);
			clear();
		}

		@Override
		public void clear() {
			editing = null;
			super.clear();
		}
	}
}
