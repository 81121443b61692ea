package edu.mit.story.core.position;

import java.util.Collection;

/**
 * A set of distinct intervals, made from any positions.
 */
public class IntervalSet extends DistinctRegionSet {

	public IntervalSet() {
		super();
	}

	public IntervalSet(Collection<? extends IHasPosition> c) {
		super();
		addAll(c);
	}
}
