package edu.mit.story.core.position;

import java.util.SortedSet;

/**
 * A sorted set of positioned elements, ordered by position. The set itself spans the region from
 * its leftmost element to its rightmost right offset (-1 values when empty). The views it returns
 * are backed by the set.
 */
public interface IHasPositionSet<T extends IHasPosition> extends SortedSet<T>, IHasPosition {

	IHasPositionSet<T> subSet(T fromElement, T toElement);

	IHasPositionSet<T> headSet(T toElement);

	IHasPositionSet<T> tailSet(T fromElement);

	/**
	 * Elements before the position (offset, length).
	 */
	IHasPositionSet<T> headSet(int offset, int length);

	/**
	 * Elements from the position (offset, length) on.
	 */
	IHasPositionSet<T> tailSet(int offset, int length);

	/**
	 * Elements that touch or overlap the closed range of the given position.
	 */
	IHasPositionSet<T> closedSet(IHasPosition range);

	/**
	 * Elements that overlap the open range of the given position.
	 */
	IHasPositionSet<T> openSet(IHasPosition range);

	/**
	 * Elements with exactly the given offset and length.
	 */
	IHasPositionSet<T> matchSet(IHasPosition position);
}
