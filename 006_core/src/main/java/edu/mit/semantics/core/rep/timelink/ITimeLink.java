package edu.mit.semantics.core.rep.timelink;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;

/**
 * A relation between a source and a related event or time, with the tokens that signal it, or
 * null.
 */
public interface ITimeLink extends IStructuredData {

	IRelType getRelationType();

	IDesc getSource();

	IDesc getRelated();

	ISegment getSignal();
}
