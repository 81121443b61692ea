/*
 * Holds one reference's id, its token segments and the referent it belongs to, and takes its
 * offset, length and display text from those segments. Referent makes the references it keeps and
 * passes itself as the parent.
 */
package edu.mit.discourse.core.rep.referent;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.ImmutableHasPositionSet;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;

/**
 * A reference of a {@link Referent}, which makes its references itself.
 */
class Reference implements IReference {

	private final int id;
	private final IHasPositionSet<ISegment> segments;
	private final IReferent parent;

	/**
	 * The parent is null for the interim references made while reading or recalculating; Referent
	 * rebuilds each of them with itself as the parent.
	 */
	Reference(int id, Collection<? extends ISegment> segments, IReferent parent) {
		this.id = id;
		this.segments = new ImmutableHasPositionSet<ISegment>(segments);
		this.parent = parent;
	}

	public int getID() {
		return id;
	}

	public IReferent getParent() {
		return parent;
	}

	public IHasPositionSet<ISegment> getSegments() {
		return segments;
	}

	/**
	 * The segments are runs of token descriptions, so their rep is the token rep.
	 */
	public IRep getRep() {
		return TokenRep.getInstance();
	}

	public String getDisplayText() {
		return Segment.generateText(segments);
	}

	public int getOffset() {
		return segments.getOffset();
	}

	public int getLength() {
		return segments.getLength();
	}

	public int getRightOffset() {
		return segments.getRightOffset();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
