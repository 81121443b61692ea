/*
 * Gives positions value equality over offset and length, ordering through PositionComparator and
 * text through PositionUtils.
 */
package edu.mit.story.core.position;

import java.io.Serializable;

/**
 * Base of position objects: two positions are equal when their offsets and lengths are.
 */
public abstract class AbstractPosition implements IHasPosition, Comparable<IHasPosition>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compareTo(IHasPosition o) {
		return PositionComparator.getInstance().compare(this, o);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only another AbstractPosition can be equal.
		if (!(obj instanceof AbstractPosition))
			return false;
		IHasPosition p = (IHasPosition) obj;
		return getOffset() == p.getOffset() && getLength() == p.getLength();
	}

	@Override
	public int hashCode() {
		// Equal positions hash alike. Offset 2 and length 5 give 31 * 2 + 5 = 67.
		return 31 * getOffset() + getLength();
	}

	@Override
	public String toString() {
		return PositionUtils.toString(this);
	}
}
