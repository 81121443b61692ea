/*
 * Holds one argument of a context relation: an exclusion group number, a role, a depth and a
 * filler description that must be an event or a referring expression. All position queries forward
 * to the filler, so the argument occupies exactly the filler's span. The constructor checks every
 * input before assigning fields, and recalculate re-resolves the filler by ID against a changed
 * model. The static equals helpers compare single arguments, or ordered collections of them, under
 * an aligned model.
 */
package edu.mit.semantics.core.rep.context;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

import java.util.Collection;
import java.util.Iterator;

/**
 * Tracks a single argument of a {@link ContextRelation}.
 */
public class ContextArg implements IContextArg {

	// ----------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------

	private final int group;

	private final int depth;

	private final IContextRole role;

	/**
	 * The filler supplies this argument's position and is the only field re-resolved when the
	 * model changes.
	 */
	private final IDesc filler;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public ContextArg(int group, IContextRole role, IDesc filler, int depth) {
		// A null role is rejected. checkType dereferences the filler, so a null filler also throws
		// NullPointerException. Depth and group must each be zero or greater.
		if (role == null)
			throw new NullPointerException();
		checkType(filler);
		depth = checkDepth(depth);
		group = checkGroup(group);
		this.group = group;
		this.role = role;
		this.depth = depth;
		this.filler = filler;
	}

	/**
	 * Accepts only descriptions whose representation is the event or referring-expression
	 * singleton, compared by identity; any other representation throws IllegalArgumentException.
	 * The argument is returned so the check can be used inline.
	 */
	public static IDesc checkType(IDesc desc) {
		if (desc.getRep() == EventRep.getInstance())
			return desc;
		if (desc.getRep() == RefExpRep.getInstance())
			return desc;
		throw new IllegalArgumentException();
	}

	// ----------------------------------------------------------------
	// Getters
	// ----------------------------------------------------------------

	public int getExclusionGroup() {
		return group;
	}

	public IContextRole getRole() {
		return role;
	}

	public int getDepth() {
		return depth;
	}

	public IDesc getFiller() {
		return filler;
	}

	// -------------------------------------------------------------------------
	// IHasPosition
	// -------------------------------------------------------------------------

	public int getLength() {
		// Every position method forwards to the filler, so a filler at offset 10 with length 5
		// gives this argument offset 10 and length 5.
		return filler.getLength();
	}

	public int getOffset() {
		return filler.getOffset();
	}

	public int getRightOffset() {
		return filler.getRightOffset();
	}

	public IHasPosition calculatePosition() {
		return filler;
	}

	public IHasPosition getDisplayPosition() {
		return filler;
	}

	// -------------------------------------------------------------------------
	// IStructuredData
	// -------------------------------------------------------------------------

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// Looks the filler up by its representation and ID in the new model's data. A missing
		// filler yields null, which tells the caller to drop this argument. The identical object
		// yields this, and a different object with the same ID yields a new argument keeping
		// group, role and depth.
		IDesc newFiller =
				model.getData().getDescriptions(filler.getRep()).getDescription(filler.getID());
		if (newFiller == null)
			return null;
		if (newFiller == filler)
			return this;
		return new ContextArg(group, role, newFiller, depth);
	}

	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		// Compares role, depth and filler, the filler under the aligned model; the exclusion group
		// takes no part in the comparison.
		if (!(tgtData instanceof IContextArg)) return false;
		IContextArg tgtArg = (IContextArg)tgtData;
		if (!this.role.equals(tgtArg.getRole()))
			return false;
		if (this.depth != tgtArg.getDepth())
			return false;
		if (!this.filler.equals(tgtArg.getFiller(), model))
			return false;
		return true;
	}

	public static boolean equals(
			IContextArg srcArg, IContextArg tgtArg, IAlignedStoryModel model) {
		// Null-tolerant wrapper: the same reference, including both null, counts as equal, while
		// exactly one null does not.
		if (srcArg == tgtArg)
			return true;
		if ((srcArg == null) || (tgtArg == null))
			return false;
		return srcArg.equals(tgtArg, model);
	}

	public static boolean equals(
			Collection<? extends IContextArg> srcArgs,
			Collection<? extends IContextArg> tgtArgs,
			IAlignedStoryModel model) {
		if (srcArgs == tgtArgs) return true;
		// Sizes must match first, so both iterators run out together. Elements are then paired in
		// iteration order, so the same arguments in a different order count as unequal.
		if (srcArgs.size() != tgtArgs.size()) return false;
		Iterator<? extends IContextArg> srcItr = srcArgs.iterator();
		Iterator<? extends IContextArg> tgtItr = tgtArgs.iterator();
		while (srcItr.hasNext() && tgtItr.hasNext())
			if (!equals(srcItr.next(), tgtItr.next(), model))
				return false;
		return true;
	}

	public static boolean isLegalDepth(int depth) {
		// Zero is legal: depth 0 passes and -1 is rejected.
		if (depth >= 0) return true;
		return false;
	}

	public static int checkDepth(int depth) {
		if (!isLegalDepth(depth))
			throw new IllegalArgumentException("Depth must be zero or positive");
		return depth;
	}

	public static boolean isLegalGroup(int group) {
		if (group >= 0) return true;
		return false;
	}

	public static int checkGroup(int group) {
		if (!isLegalDepth(group))
			throw new IllegalArgumentException("Group must be zero or positive");
		return group;
	}
}
