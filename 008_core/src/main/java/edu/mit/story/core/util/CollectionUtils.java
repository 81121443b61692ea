package edu.mit.story.core.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Collection helpers.
 */
public final class CollectionUtils implements IUtilityClass {

	private CollectionUtils() {
		// Prevent instantiation
	}

	/**
	 * A set backed by the given empty map, with the map's notion of equality.
	 */
	public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
		return Collections.newSetFromMap(map);
	}
}
