package edu.mit.semantics.core.rep.context;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.position.IHasPosition;

/**
 * An argument of a context relation: an event or referring expression in a role, at a depth, in
 * an exclusion group.
 */
public interface IContextArg extends IStructuredData, IHasPosition {

	IContextRole getRole();

	/**
	 * The event or referring-expression description.
	 */
	IDesc getFiller();

	int getDepth();

	int getExclusionGroup();
}
