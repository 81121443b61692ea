package edu.mit.story.core.desc;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IHasDisplayText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A run of descriptions of one representation, usually tokens. It refers to its descriptions by
 * id: recalculating it against a story picks up their current versions.
 */
public class Segment implements ISegment {

	private final IRep rep;
	private final IDescSet descs;

	/**
	 * @param data the story the descriptions belong to
	 */
	public Segment(Collection<? extends IDesc> descs, IRep rep, IStoryData data) {
		this.rep = rep;
		this.descs = new ImmutableDescSet(rep, descs);
	}

	public Segment(IDesc desc, IRep rep, IStoryData data) {
		this(Collections.singleton(desc), rep, data);
	}

	/**
	 * A segment of the representation of the first description.
	 */
	public Segment(Collection<? extends IDesc> descs, IStoryData data) {
		this(descs, descs.iterator().next().getRep(), data);
	}

	/**
	 * The descriptions of all the segments of the given thing.
	 */
	public static IDescSet extractSegmentDescriptions(IHasSegments segments) {
		IDescSet result = new DescSet(segments.getRep());
		for (ISegment segment : segments.getSegments())
			result.addAll(segment.getDescs());
		return result;
	}

	/**
	 * The display texts of the segments, separated by spaces.
	 */
	public static String generateText(Collection<? extends ISegment> segments) {
		StringBuilder sb = new StringBuilder();
		for (ISegment segment : segments) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(segment.getDisplayText());
		}
		return sb.toString();
	}

	public IRep getRep() {
		return rep;
	}

	public IDescSet getDescs() {
		return descs;
	}

	/**
	 * The display texts of the descriptions' data (else their strings), separated by spaces.
	 */
	public String getDisplayText() {
		StringBuilder sb = new StringBuilder();
		for (IDesc desc : descs) {
			if (sb.length() > 0)
				sb.append(' ');
			IData data = desc.getData();
			sb.append(data instanceof IHasDisplayText ? ((IHasDisplayText) data).getDisplayText() : String.valueOf(data));
		}
		return sb.toString();
	}

	public int getOffset() {
		return descs.getOffset();
	}

	public int getLength() {
		return descs.getLength();
	}

	public int getRightOffset() {
		return descs.getRightOffset();
	}

	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(this);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The segment of the story's current descriptions with the ids of this one's; a description
	 * that is gone is taken over by those now over its place. This segment if they are all the
	 * same, null if none is left.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IDescSet current = model.getData().getDescriptions(rep);
		List<IDesc> found = new ArrayList<IDesc>(descs.size());
		boolean same = true;
		for (IDesc desc : descs) {
			IDesc now = current.getDescription(desc.getID());
			same &= now == desc;
			if (now != null)
				found.add(now);
			else
				for (IDesc over : current.closedSet(desc))
					if (over.getOffset() < desc.getRightOffset() && desc.getOffset() < over.getRightOffset())
						found.add(over);
		}
		if (same)
			return this;
		return found.isEmpty() ? null : new Segment(found, rep, model.getData());
	}

	/**
	 * Equal when the descriptions are equal one by one through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof ISegment && Data.equals(descs, ((ISegment) data).getDescs(), model);
	}
}
