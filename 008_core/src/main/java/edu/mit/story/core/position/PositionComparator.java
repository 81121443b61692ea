package edu.mit.story.core.position;

import java.util.Comparator;

/**
 * Orders positions by offset, then by length.
 */
public class PositionComparator implements Comparator<IHasPosition> {

	private static PositionComparator instance;
	private static Comparator<IHasPosition> reverse;

	public static PositionComparator getInstance() {
		if (instance == null)
			instance = new PositionComparator();
		return instance;
	}

	public static Comparator<IHasPosition> getReverseInstance() {
		if (reverse == null)
			reverse = getInstance().reversed();
		return reverse;
	}

	protected PositionComparator() {
	}

	public int compare(IHasPosition one, IHasPosition two) {
		int c = Integer.compare(one.getOffset(), two.getOffset());
		return c != 0 ? c : Integer.compare(one.getLength(), two.getLength());
	}
}
