package edu.mit.story.core.desc;

import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * A set of segments of one representation.
 */
public interface ISegmentSet extends IHasPositionSet<ISegment>, IStructuredData, IHasSegments, IHasDisplayText {

	/**
	 * The descriptions of all its segments.
	 */
	IDescSet getDescs();
}
