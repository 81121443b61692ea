package edu.mit.parsing.core.model;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.desc.ISegment;

import java.util.Collection;

/**
 * A view model of a set of segments of one representation, such as runs of tokens. It is cleared
 * when the set is empty.
 */
public interface ISegmentSetModel extends IViewModel, IHasSegments {

	/**
	 * Replaces the segments.
	 */
	void setSegments(Collection<? extends ISegment> segments);
}
