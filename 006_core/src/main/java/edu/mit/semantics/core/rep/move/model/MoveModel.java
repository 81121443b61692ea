/*
 * Backs an editor for one move and also stands in for the move itself. The mutable number and list
 * of function descriptions make up the state. Every IMove and IStructuredData method builds a
 * fresh Move from them with toMove and delegates to it, so reads reflect the latest edits in
 * sorted order. Changes fire only when the state actually changes, and calculateMessage flags a
 * move with no functions.
 */
package edu.mit.semantics.core.rep.move.model;

import edu.mit.semantics.core.rep.move.IMove;
import edu.mit.semantics.core.rep.move.Move;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Model of a move being made or edited: its number and its function descriptions. As an
 * {@link IMove} it shows as the move it would commit.
 */
public class MoveModel extends AbstractViewModel implements IMoveModel, IMove {

	public static final IMessageProvider noFunctions = new Message("A move must have at least one function",
			IMessageProvider.ERROR);

	/**
	 * Starts at 1, the same value internalClear restores and isCleared expects.
	 */
	private int number = 1;
	/**
	 * Kept in insertion order; getFunctions returns them sorted by position through toMove.
	 */
	private final List<IDesc> functions = new ArrayList<IDesc>();
	private IDesc loaded;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		// Setting the same number does nothing and fires nothing.
		if (this.number == number)
			return;
		this.number = number;
		fireChanged();
	}

	public List<IDesc> getFunctions() {
		// Builds a new Move on each call, so the returned list is a sorted, unmodifiable snapshot
		// that later edits do not change.
		return toMove().getFunctions();
	}

	/**
	 * Adds a function description that the move does not hold yet.
	 */
	public void addFunction(IDesc function) {
		// contains uses equals, so a description added twice is stored once.
		if (functions.contains(function))
			return;
		functions.add(function);
		fireChanged();
	}

	public void removeFunction(IDesc function) {
		if (functions.remove(function))
			fireChanged();
	}

	/**
	 * Takes the number and functions of the move description for editing.
	 */
	public void load(IDesc desc) {
		IMove move = (IMove) desc.getData();
		// Clears first so functions of an earlier move do not remain; internalClear does not fire,
		// which leaves one fireChanged for the whole load.
		internalClear();
		loaded = desc;
		number = move.getNumber();
		functions.addAll(move.getFunctions());
		fireChanged();
	}

	public IDesc getLoaded() {
		return loaded;
	}

	public Move toMove() {
		return new Move(number, functions);
	}

	public IHasPosition calculatePosition() {
		return toMove().calculatePosition();
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// The result is a Move or null, never this model, because toMove builds a new Move and
		// that Move returns itself when nothing changed.
		return toMove().recalculate(container, model);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		return toMove().equals(data, model);
	}

	@Override
	protected void internalClear() {
		number = 1;
		functions.clear();
		loaded = null;
	}

	public boolean isCleared() {
		return number == 1 && functions.isEmpty() && loaded == null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		// Only an empty function list is an error; the number is never checked.
		return functions.isEmpty() ? noFunctions : Message.NO_MESSAGE;
	}
}
