package edu.mit.story.core.desc;

import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionComparator;

import java.util.Comparator;

/**
 * Orders descriptions by offset, then length, then id. A position that is not a description comes
 * before the descriptions of the same span, so it can bound a range of them.
 */
public class DescComparator implements Comparator<IHasPosition> {

	private static DescComparator instance;

	public static DescComparator getInstance() {
		if (instance == null)
			instance = new DescComparator();
		return instance;
	}

	protected DescComparator() {
	}

	public int compare(IHasPosition one, IHasPosition two) {
		int c = PositionComparator.getInstance().compare(one, two);
		if (c != 0)
			return c;
		if (one instanceof IDesc)
			return two instanceof IDesc ? Long.compare(((IDesc) one).getID(), ((IDesc) two).getID()) : 1;
		return two instanceof IDesc ? -1 : 0;
	}
}
