package edu.mit.semantics.core.rep.context;

import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;

import java.util.List;

/**
 * A relation between two or more context arguments, with the tokens that signal it, or null.
 */
public interface IContextRelation extends IStructuredData {

	List<IContextArg> getArguments();

	ISegmentSet getSignal();
}
