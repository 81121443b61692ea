package edu.mit.story.core.desc;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.ImmutableHasPositionSet;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A fixed set of segments of one representation.
 */
public class SegmentSet extends ImmutableHasPositionSet<ISegment> implements ISegmentSet {

	public SegmentSet(Collection<? extends ISegment> segments) {
		super(segments);
	}

	public IHasPositionSet<ISegment> getSegments() {
		return this;
	}

	/**
	 * The representation of the segments, or null if there are none.
	 */
	public IRep getRep() {
		return isEmpty() ? null : first().getRep();
	}

	public IDescSet getDescs() {
		return Segment.extractSegmentDescriptions(this);
	}

	public String getDisplayText() {
		return Segment.generateText(this);
	}

	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(this);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The set of the recalculated segments; this set if none changed, null if none is left.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		List<ISegment> result = new ArrayList<ISegment>(size());
		boolean same = true;
		for (ISegment segment : this) {
			IStructuredData now = segment.recalculate(container, model);
			same &= now == segment;
			if (now != null)
				result.add((ISegment) now);
		}
		if (same)
			return this;
		return result.isEmpty() ? null : new SegmentSet(result);
	}

	/**
	 * Equal when the segments are equal one by one through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof ISegmentSet && Data.equals(this, (ISegmentSet) data, model);
	}
}
