/*
 * Represents a relation among at least two distinct context arguments plus an optional signal made
 * of segments. The constructor drops duplicate arguments while keeping first-seen order and
 * freezes the list. recalculate rebuilds arguments and signal against a changed model and returns
 * this, a new relation, or null when fewer than two distinct arguments remain. Equality under an
 * aligned model compares arguments in order, then signals.
 */
package edu.mit.semantics.core.rep.context;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A context relation between two or more arguments, with an optional signal.
 */
public class ContextRelation implements IContextRelation {

	// ----------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------

	private final ISegmentSet signal;

	/**
	 * Unmodifiable and free of duplicates, in the order the arguments were first given.
	 */
	private final List<IContextArg> args;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public ContextRelation(Collection<? extends ISegment> signal,
			IContextArg...args) {
		this(signal, Arrays.asList(args));
	}

	public ContextRelation(Collection<? extends ISegment> signal,
			Collection<? extends IContextArg> args) {
		// A null argument throws NullPointerException. Duplicates are dropped by the arguments'
		// own equals and hashCode, so three arguments of which two are equal leave two, which
		// still passes the check below.
		LinkedHashSet<IContextArg> argSet = new LinkedHashSet<>();
		for (IContextArg arg : args) {
			if (arg == null)
				throw new NullPointerException();
			argSet.add(arg);
		}
		// At least two arguments are required after duplicates are removed.
		if (argSet.size() < 2)
			throw new IllegalArgumentException();
		// A null signal stays null, meaning the relation has no signal.
		this.signal = (signal == null) ? null : new SegmentSet(signal);
		this.args = Collections.unmodifiableList(new ArrayList<>(argSet));
	}

	// ----------------------------------------------------------------
	// Getters
	// ----------------------------------------------------------------

	public ISegmentSet getSignal() {
		return signal;
	}

	public List<IContextArg> getArguments() {
		return args;
	}


	// -------------------------------------------------------------------------
	// IHasPosition
	// -------------------------------------------------------------------------

	public IHasPosition calculatePosition() {
		// The computed position spans the arguments only, while the display position also takes in
		// the signal.
		return PositionUtils.combineAll(args);
	}

	public IHasPosition getDisplayPosition() {
		return PositionUtils.combine(signal,
				PositionUtils.combineAll(args));
	}

	// -------------------------------------------------------------------------
	// IStructuredData
	// -------------------------------------------------------------------------

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		boolean changed = false;
		List<IContextArg> newArgs = new ArrayList<>(args.size());
		for (IContextArg oldArg : args) {
			IContextArg newArg = (IContextArg) oldArg.recalculate(container, model);
			// A null result leaves that argument out of newArgs; only an argument returned as a
			// different object sets changed.
			if (newArg == null) continue;
			newArgs.add(newArg);
			if (oldArg != newArg)
				changed = true;
		}
		// Counts distinct arguments, the same rule as the constructor, so null is returned here in
		// the cases where building a new relation would throw.
		if (new LinkedHashSet<>(newArgs).size() < 2) return null;
		ISegmentSet newSignal = null;
		if (signal != null)
			newSignal = (ISegmentSet)signal.recalculate(container, model);
		if (newSignal != signal)
			changed = true;
		if (!changed) return this;
		return new ContextRelation(newSignal, newArgs);
	}

	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		if (this == tgtData) return true;
		// Only ContextRelation instances can match, not other IContextRelation implementations.
		// Arguments are compared pairwise in list order, then signals through Data.equals.
		if (!(tgtData instanceof ContextRelation)) return false;
		ContextRelation tgtRel = (ContextRelation)tgtData;
		if (!ContextArg.equals(this.args, tgtRel.getArguments(), model))
			return false;
		if (!Data.equals(this.signal, tgtRel.getSignal(), model))
			return false;
		return true;
	}
}
