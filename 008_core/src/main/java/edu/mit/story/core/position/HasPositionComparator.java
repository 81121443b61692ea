package edu.mit.story.core.position;

/**
 * Orders positioned things by offset, then by length, whatever else they are.
 */
public class HasPositionComparator extends PositionComparator {

	private static HasPositionComparator instance;

	public static HasPositionComparator getInstance() {
		if (instance == null)
			instance = new HasPositionComparator();
		return instance;
	}
}
