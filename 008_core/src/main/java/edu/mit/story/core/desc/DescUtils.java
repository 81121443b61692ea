package edu.mit.story.core.desc;

import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.util.IUtilityClass;

/**
 * Static lookups of descriptions.
 */
public final class DescUtils implements IUtilityClass {

	private DescUtils() {
		// Prevent instantiation
	}

	/**
	 * The descriptions of the set a selection picks: those it overlaps, or for an empty
	 * selection, those it touches.
	 */
	public static IDescSet getDescriptions(IHasPosition selection, IDescSet descs) {
		return selection.getLength() == 0 ? descs.closedSet(selection) : descs.openSet(selection);
	}

	/**
	 * The one description of the set at exactly the given position, or null if there is none or
	 * more than one.
	 */
	public static IDesc getSingleMatch(IHasPosition position, IDescSet descs) {
		IDescSet matches = descs.matchSet(position);
		return matches.size() == 1 ? matches.first() : null;
	}
}
