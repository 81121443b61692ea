package edu.mit.story.core.desc;

import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IHasRep;

/**
 * Something made of segments of one representation.
 */
public interface IHasSegments extends IHasRep {

	IHasPositionSet<ISegment> getSegments();
}
