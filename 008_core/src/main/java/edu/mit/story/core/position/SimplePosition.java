/*
 * Holds an offset and length validated once at construction, so every instance keeps a position
 * PositionUtils accepts; the other constructors copy an existing position or the combined span of
 * a collection.
 */
package edu.mit.story.core.position;

import java.util.Collection;

/**
 * An immutable position.
 */
public class SimplePosition extends AbstractPosition {

	private static final long serialVersionUID = 1L;

	private final int offset;
	private final int length;

	public SimplePosition(int offset, int length) {
		PositionUtils.assertValidPosition(offset, length);
		this.offset = offset;
		this.length = length;
	}

	public SimplePosition(IHasPosition p) {
		this(p.getOffset(), p.getLength());
	}

	/**
	 * The smallest position that covers all the given positions.
	 */
	public SimplePosition(Collection<? extends IHasPosition> c) {
		this(PositionUtils.combineAll(c));
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getRightOffset() {
		// Offset 3 and length 4 give 7.
		return offset + length;
	}
}
