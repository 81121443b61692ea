/*
 * Narrows the range views of SortedSet so that they stay IRepSets, and adds operations that add or
 * remove support for one or many representations, each returning a boolean.
 */
package edu.mit.story.core.rep;

import edu.mit.story.core.element.IStoryElement;

import java.io.Serializable;
import java.util.Collection;
import java.util.SortedSet;

/**
 * A set of representations sorted with antecedents before their dependents.
 */
public interface IRepSet extends SortedSet<IRep>, IRepSupporter, IStoryElement, Serializable {

	IRepSet subSet(IRep fromElement, IRep toElement);

	IRepSet headSet(IRep toElement);

	IRepSet tailSet(IRep fromElement);

	boolean addSupport(IRep rep);

	boolean addAllSupport(Collection<? extends IRep> reps);

	boolean removeSupport(IRep rep);

	boolean removeAllSupport(Collection<? extends IRep> reps);
}
