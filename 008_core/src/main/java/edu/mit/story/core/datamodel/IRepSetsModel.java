/*
 * A view model that returns the sorted sets of reps supported on the source side and on the target
 * side.
 */
package edu.mit.story.core.datamodel;

import edu.mit.story.core.rep.IRep;

import java.util.SortedSet;

public interface IRepSetsModel extends IViewModel {
	SortedSet<IRep> getSupportedSource();

	SortedSet<IRep> getSupportedTarget();
}
