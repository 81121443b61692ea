/*
 * Groups function descriptions into a numbered move and keeps them sorted by position. Its
 * position is combined from all its functions. recalculate looks each function up again by id and
 * drops any the story no longer has.
 */
package edu.mit.semantics.core.rep.move;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An immutable move, placed over its functions.
 */
public class Move implements IMove {

	private final int number;
	private final List<IDesc> functions;

	public Move(int number, Collection<? extends IDesc> functions) {
		// Sorts a copy, so the caller's collection is untouched; as a list, the same description
		// passed twice is kept twice.
		List<IDesc> sorted = new ArrayList<IDesc>(functions);
		Collections.sort(sorted, PositionComparator.getInstance());
		this.number = number;
		// The number is not checked, so zero or a negative number is accepted.
		this.functions = Collections.unmodifiableList(sorted);
	}

	public int getNumber() {
		return number;
	}

	public List<IDesc> getFunctions() {
		return functions;
	}

	public IHasPosition calculatePosition() {
		// Recomputed on each call from the positions of the current function descriptions.
		return PositionUtils.combineAll(functions);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * Functions that are gone are dropped; the move is gone with the last.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		List<IDesc> now = new ArrayList<IDesc>();
		boolean changed = false;
		for (IDesc function : functions) {
			// A description that has been replaced also counts as a change, so the new move holds
			// the current versions; with functions 40, 52 and 77 and 52 deleted, the result is a
			// move over 40 and 77.
			IDesc n = model.getData().getDescription(function.getID());
			changed |= n != function;
			if (n != null)
				now.add(n);
		}
		if (now.isEmpty())
			return null;
		// Returning this when nothing changed keeps identity, so callers comparing with != see no
		// change.
		return changed ? new Move(number, now) : this;
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		// The numbers must be equal, and the function lists are compared through Data.equals with
		// the aligned model.
		return data instanceof IMove && number == ((IMove) data).getNumber()
				&& Data.equals(functions, ((IMove) data).getFunctions(), model);
	}
}
