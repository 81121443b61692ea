package edu.mit.story.core.position;

/**
 * A position whose offset and length may be changed.
 */
public interface IMutablePosition extends IHasPosition {

	/**
	 * Returns true if the offset changed.
	 */
	boolean setOffset(int offset);

	/**
	 * Returns true if the length changed.
	 */
	boolean setLength(int length);
}
