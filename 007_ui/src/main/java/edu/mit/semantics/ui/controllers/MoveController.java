/*
 * Collects a move's number and functions and writes the finished move to the story model. Each
 * function is captured through a description controller over FunctionRep descriptions, bound to
 * the given annotation target. addFunction moves the captured function into the move model and
 * empties the capture. commit builds a Move from the model and passes it, with its position and
 * timing, to ChangeUtils.edit together with the model's loaded description, then clears both the
 * move model and the capture.
 */
package edu.mit.semantics.ui.controllers;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.move.Move;
import edu.mit.semantics.core.rep.move.MoveRep;
import edu.mit.semantics.core.rep.move.model.IMoveModel;
import edu.mit.semantics.core.rep.move.model.MoveModel;
import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.editor.IStoryEditor;

/**
 * Drives the move creator page: the move model and the capture of the function to add.
 */
public class MoveController implements IMoveController {

	private final IStoryEditor editor;
	private final MoveModel model = new MoveModel();
	/**
	 * Built over the editor's story model and FunctionRep; its description model is emptied after
	 * each added function, on edit and on clear.
	 */
	private final DescController functionController;

	public MoveController(String target, IStoryEditor editor) {
		this.editor = editor;
		this.functionController = new DescController(target, editor,
				new DescModel(editor.getStoryModel(), FunctionRep.getInstance()));
	}

	public IMoveModel getModel() {
		return model;
	}

	public IDescController<IDescModel> getFunctionController() {
		return functionController;
	}

	public void setNumber(int number) {
		model.setNumber(number);
	}

	public void addFunction() {
		IDescModel function = functionController.getDescModel();
		// With nothing captured the call returns at once, so a null function never reaches the
		// move model.
		if (function.getDesc() == null)
			return;
		model.addFunction(function.getDesc());
		// Emptying the capture lets the next function be captured from scratch.
		function.clear();
	}

	public void deleteFunction(IDesc function) {
		model.removeFunction(function);
	}

	public void edit(IDesc move) {
		// Drops a half-captured function first, so it is not carried into the move being loaded.
		functionController.getDescModel().clear();
		model.load(move);
	}

	/**
	 * Does nothing while the move has no function.
	 */
	public void commit() {
		if (model.getFunctions().isEmpty())
			return;
		Move move = model.toMove();
		// The Timing pairs the model's start with this class's canonical name; getLoaded supplies
		// the move being edited.
		ChangeUtils.edit(this, editor.getStoryModel(), MoveRep.getInstance(), move.calculatePosition(), move,
				new Timing(model.getStart(), getClass().getCanonicalName()), model.getLoaded());
		clear();
	}

	public void clear() {
		model.clear();
		functionController.getDescModel().clear();
	}

	public void dispose() {
		// Only the capture's description model is disposed here.
		functionController.getDescModel().dispose();
	}
}
