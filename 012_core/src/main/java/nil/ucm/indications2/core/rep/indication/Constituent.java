/*
 * Holds the shared state of an indication's nucleus or modifier: the owning indication, its type
 * and a non-empty set of token-level segments. The constructor checks all three and stores the
 * segments as an ISegmentSet, reusing the given collection when it already is one. Position,
 * length, offsets and rep all come from that segment set. Equality against other data compares
 * type and segments under an aligned story model.
 */
package nil.ucm.indications2.core.rep.indication;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;

/**
 * An abstract implementation of IConstituent, a structural component of an
 * Indication.
 */
public abstract class Constituent implements IConstituent {
	private final IIndication parent;
	private final IndicationType type;
	private final ISegmentSet segments;
	
	public Constituent(
			IIndication parent,
			IndicationType type, Collection<? extends ISegment> segments) {
		if (parent == null) {
			throw new NullPointerException();
		}
		if (type == null) {
			throw new NullPointerException();
		}
		// A null collection fails here with a NullPointerException from the call itself; an empty
		// one is rejected, so every constituent spans at least one segment.
		if (segments.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		this.parent = parent;
		this.type = type;
		// An argument that already is an ISegmentSet is kept as is, so the rep check below applies
		// to the caller's own set.
		this.segments = (segments instanceof ISegmentSet)
				? (ISegmentSet)segments
				: new SegmentSet(segments);
		// Only token-level segments are accepted.
		if (this.segments.getRep() != TokenRep.getInstance()) {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public IIndication getParent() {
		return parent;
	}
	
	@Override
	public IndicationType getType() {
		return type;
	}
	
	@Override
	public ISegmentSet getSegments() {
		return segments;
	}
	
	@Override
	public IHasPosition calculatePosition() {
		return segments;
	}
	
	@Override
	public IHasPosition getDisplayPosition() {
		return segments;
	}
	
	@Override
	public IRep getRep() {
		return segments.getRep();
	}
	
	@Override
	public int getLength() {
		return segments.getLength();
	}
	
	@Override
	public int getOffset() {
		return segments.getOffset();
	}
	
	@Override
	public int getRightOffset() {
		return segments.getRightOffset();
	}
	
	/**
	 * The parent is never compared, so equal spans of the same type in different indications
	 * match.
	 */
	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		if (this == tgtData) {
			return true;
		}
		
		// fails if incompatible class
		if (!IConstituent.class.isAssignableFrom(tgtData.getClass())) {
			return false;
		}
		
		IConstituent tgtCon = (IConstituent)tgtData;
		
		// fails if dissimilar type
		if (!getType().equals(tgtCon.getType())) {
			return false;
		}
		
		// fails if segments are dissimilar
		if (!segments.equals(tgtCon.getSegments(), model)) {
			return false;
		}
		
		// passes if none of the above cases occur
		return true;
	}
}
