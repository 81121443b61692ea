/*
 * Pairs a character with its offset in a text; both are final, set only by the constructor.
 */
package edu.mit.story.core.rep.character;

/**
 * A {@link IOffset}.
 */
public class Offset implements IOffset {

	private final char c;
	private final int offset;

	public Offset(char c, int offset) {
		this.c = c;
		this.offset = offset;
	}

	@Override
	public char getChar() {
		return c;
	}

	@Override
	public int getOffset() {
		return offset;
	}
}
