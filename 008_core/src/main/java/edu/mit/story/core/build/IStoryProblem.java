package edu.mit.story.core.build;

import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IHasRep;

/**
 * A problem a build rule found in a story: where it is, what it is and which descriptions it is
 * about. The id names the kind of problem.
 */
public interface IStoryProblem extends IHasPosition, IHasRep, IDescriptor {

	/**
	 * One of IMarker.SEVERITY_INFO, SEVERITY_WARNING and SEVERITY_ERROR.
	 */
	int getSeverity();

	/**
	 * The id of the rule that found the problem.
	 */
	String getBuildRuleID();

	IDescMultiSet getDescs();

	/**
	 * The value of the Check metadata that marks the problem as seen on its descriptions, or null
	 * if it cannot be checked.
	 */
	String getCheck();
}
