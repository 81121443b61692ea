package edu.mit.story.core.position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A set of regions none of which overlap or touch: a region added is merged with the regions it
 * meets. Description factories recompute their descriptions over such regions.
 */
public class DistinctRegionSet extends HasPositionSet<IHasPosition> {

	public DistinctRegionSet() {
		super();
	}

	/**
	 * Adds a copy of the region, merged with the regions it meets; returns false if a region of
	 * the set already covers it.
	 */
	@Override
	public boolean add(IHasPosition region) {
		IHasPosition merged = region;
		List<IHasPosition> met = new ArrayList<IHasPosition>(closedSet(region));
		for (IHasPosition p : met) {
			if (PositionUtils.isInside(region, p))
				return false;
			merged = PositionUtils.combine(merged, p);
			super.remove(p);
		}
		return super.add(new SimplePosition(merged));
	}

	public boolean add(int offset, int length) {
		return add(new SimplePosition(offset, length));
	}

	/**
	 * Adds the regions one by one, so that each is merged.
	 */
	@Override
	public boolean addAll(Collection<? extends IHasPosition> c) {
		boolean changed = false;
		for (IHasPosition p : c)
			changed |= add(p);
		return changed;
	}
}
