/*
 * Holds, for one representation, the descriptions a change added and removed; merge accumulates
 * another Change into these sets, and getChanges returns one of them or, for DESCS, their union.
 */
package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;

/**
 * What one change did to one representation: the descriptions it added and removed.
 */
public class Change {

	public final IRep rep;

	private final IDescSet added;
	private final IDescSet removed;

	public Change(IRep rep) {
		this.rep = rep;
		this.added = new DescSet(rep);
		this.removed = new DescSet(rep);
	}

	public Change(IRep rep, Collection<? extends IDesc> added, Collection<? extends IDesc> removed) {
		this(rep);
		// A null list leaves that set empty, which lets callers pass null for the side they did
		// not touch.
		if (added != null)
			this.added.addAll(added);
		if (removed != null)
			this.removed.addAll(removed);
	}

	/**
	 * Records the descriptions of another change of the same representation.
	 */
	public void merge(Change other) {
		added.addAll(other.added);
		removed.addAll(other.removed);
	}

	/**
	 * DESC_ADDED and DESC_REMOVED hand back the stored sets themselves.
	 */
	public IHasPositionSet<IDesc> getChanges(Flag flag) {
		switch (flag) {
		case DESC_ADDED:
			return added;
		case DESC_REMOVED:
			return removed;
		default:
			IDescSet all = new DescSet(added);
			all.addAll(removed);
			return all;
		}
	}

	public boolean isEmpty() {
		return added.isEmpty() && removed.isEmpty();
	}
}
