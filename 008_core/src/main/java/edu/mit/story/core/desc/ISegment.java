package edu.mit.story.core.desc;

import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * A run of descriptions of one representation (usually tokens).
 */
public interface ISegment extends IStructuredData, IHasPosition, IHasRep, IHasDisplayText {

	IDescSet getDescs();
}
