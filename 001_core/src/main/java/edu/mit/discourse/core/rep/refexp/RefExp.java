package edu.mit.discourse.core.rep.refexp;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IStoryModel;

import java.util.Collection;

/**
 * A referring expression over runs of tokens.
 */
public class RefExp extends SegmentSet implements IRefExp {

	public RefExp(Collection<? extends ISegment> segments) {
		super(segments);
	}

	/**
	 * The expression of the recalculated segments; this one if none changed, null if none is
	 * left.
	 */
	@Override
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IStructuredData now = super.recalculate(container, model);
		return now == this || now == null ? now : new RefExp((SegmentSet) now);
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
