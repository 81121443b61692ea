package edu.mit.parsing.core.rep.tag;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A tag put on segments of tokens.
 */
public class TagData<T extends ISegment> implements ITagData<T> {

	private final String tagID;
	private final List<T> segments;

	public TagData(String tagID, Collection<? extends T> segments) {
		this.tagID = tagID;
		this.segments = Collections.unmodifiableList(new ArrayList<T>(segments));
	}

	/**
	 * The segments of the other data with another tag.
	 */
	public TagData(String tagID, ITagData<? extends T> other) {
		this(tagID, other.getSegments());
	}

	public String getTagID() {
		return tagID;
	}

	public Collection<T> getSegments() {
		return segments;
	}

	/**
	 * The span of the segments.
	 */
	public IHasPosition calculatePosition() {
		return PositionUtils.combineAll(segments);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The data over the recalculated segments; this data if none changed, null if none is left.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		List<ISegment> result = new ArrayList<ISegment>(segments.size());
		boolean same = true;
		for (T segment : segments) {
			IStructuredData now = segment.recalculate(container, model);
			same &= now == segment;
			if (now != null)
				result.add((ISegment) now);
		}
		if (same)
			return this;
		return result.isEmpty() ? null : new TagData<ISegment>(tagID, result);
	}

	/**
	 * Equal when the tag ids are, and the segments are equal one by one through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof ITagData && tagID.equals(((ITagData<?>) data).getTagID())
				&& Data.equals(segments, ((ITagData<?>) data).getSegments(), model);
	}

	@Override
	public String toString() {
		return tagID;
	}
}
