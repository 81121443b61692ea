package edu.mit.story.core.position;

import edu.mit.story.core.build.IStoryProblem;

import java.util.Comparator;

/**
 * Orders positions by offset, then by length; problems at the same position by identity.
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
		if (c == 0)
			c = Integer.compare(one.getLength(), two.getLength());
		if (c != 0 || one == two || !(one instanceof IStoryProblem) || !(two instanceof IStoryProblem))
			return c;
		// distinct problems at one place are distinct members of a rule's problem set
		return Integer.compare(System.identityHashCode(one), System.identityHashCode(two));
	}
}
