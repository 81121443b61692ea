package edu.mit.story.core.position;

/**
 * Anything that spans a region of the story text: an offset and a length, in characters.
 */
public interface IHasPosition {

	/**
	 * Returns the offset of the first character of the region.
	 */
	int getOffset();

	/**
	 * Returns the number of characters in the region.
	 */
	int getLength();

	/**
	 * Returns the offset just past the region, that is, offset plus length.
	 */
	int getRightOffset();
}
