package edu.mit.story.core.position;

import edu.mit.story.core.util.IUtilityClass;

import java.util.Collection;
import java.util.Comparator;

/**
 * Static helpers for positions. A null position, or a position set whose offset is -1 because it
 * is empty, counts as no position.
 */
public final class PositionUtils implements IUtilityClass {

	private PositionUtils() {
		// Prevent instantiation
	}

	/**
	 * Throws IllegalArgumentException if the offset or the length is negative.
	 */
	public static void assertValidPosition(int offset, int length) {
		if (offset < 0 | length < 0)
			throw new IllegalArgumentException("Invalid position: offset " + offset + ", length " + length);
	}

	/**
	 * Whether the arguments leave a position set no element: a lower bound above the upper bound,
	 * or an offset range that ends before it starts.
	 */
	public static boolean definesNullSet(IHasPosition fromPos, IHasPosition toPos, int fromOffset, int toOffset) {
		if (fromOffset > toOffset)
			return true;
		return fromPos != null && toPos != null && PositionComparator.getInstance().compare(fromPos, toPos) > 0;
	}

	public static IHasPosition min(Comparator<? super IHasPosition> c, IHasPosition one, IHasPosition two) {
		return c.compare(one, two) <= 0 ? one : two;
	}

	public static IHasPosition max(Comparator<? super IHasPosition> c, IHasPosition one, IHasPosition two) {
		return c.compare(one, two) >= 0 ? one : two;
	}

	/**
	 * Whether the closed ranges of the positions meet; positions that touch overlap.
	 */
	public static boolean overlaps(IHasPosition one, IHasPosition two) {
		return one.getOffset() <= two.getRightOffset() && two.getOffset() <= one.getRightOffset();
	}

	/**
	 * Whether the positions share at least one character.
	 */
	public static boolean overlapsOpen(IHasPosition one, IHasPosition two) {
		return one.getOffset() < two.getRightOffset() && two.getOffset() < one.getRightOffset();
	}

	/**
	 * Whether the inner position lies within the outer one.
	 */
	public static boolean isInside(IHasPosition inner, IHasPosition outer) {
		return outer.getOffset() <= inner.getOffset() && inner.getRightOffset() <= outer.getRightOffset();
	}

	/**
	 * The smallest position covering both; if one of them is no position, the other.
	 */
	public static IHasPosition combine(IHasPosition one, IHasPosition two) {
		if (isNone(one))
			return isNone(two) ? null : new SimplePosition(two);
		if (isNone(two))
			return new SimplePosition(one);
		int offset = Math.min(one.getOffset(), two.getOffset());
		return new SimplePosition(offset, Math.max(one.getRightOffset(), two.getRightOffset()) - offset);
	}

	/**
	 * The smallest position covering all the given ones, or null if there are none.
	 */
	public static IHasPosition combineAll(Collection<? extends IHasPosition> c) {
		IHasPosition result = null;
		for (IHasPosition p : c)
			result = combine(result, p);
		return result;
	}

	/**
	 * A fixed copy of the position, or null if it is no position.
	 */
	public static IHasPosition makePosition(IHasPosition p) {
		return isNone(p) ? null : new SimplePosition(p);
	}

	/**
	 * The greatest offset of an element at or left of the offset, or -1 if there is none.
	 */
	public static int findNextLeftBound(int offset, Collection<? extends IHasPosition> c) {
		int result = -1;
		for (IHasPosition p : c)
			if (p.getOffset() <= offset && p.getOffset() > result)
				result = p.getOffset();
		return result;
	}

	/**
	 * The least right offset of an element at or right of the offset, or -1 if there is none.
	 */
	public static int findNextRightBound(int offset, Collection<? extends IHasPosition> c) {
		int result = -1;
		for (IHasPosition p : c)
			if (p.getRightOffset() >= offset && (result < 0 || p.getRightOffset() < result))
				result = p.getRightOffset();
		return result;
	}

	/**
	 * The element of the set that follows the given one, or null.
	 */
	public static <T extends IHasPosition> T getNext(T element, IHasPositionSet<T> set) {
		for (T t : set.tailSet(element))
			if (set.comparator().compare(t, element) > 0)
				return t;
		return null;
	}

	/**
	 * The element of the set that precedes the given one, or null.
	 */
	public static <T extends IHasPosition> T getPrevious(T element, IHasPositionSet<T> set) {
		T result = null;
		for (T t : set) {
			if (set.comparator().compare(t, element) >= 0)
				break;
			result = t;
		}
		return result;
	}

	/**
	 * The position as (offset,length).
	 */
	public static String toString(IHasPosition p) {
		return "(" + p.getOffset() + "," + p.getLength() + ")";
	}

	/**
	 * The position as the range of characters it spans, for the user.
	 */
	public static String toUserFriendlyString(IHasPosition p) {
		return p.getOffset() + " - " + p.getRightOffset();
	}

	private static boolean isNone(IHasPosition p) {
		return p == null || p.getOffset() < 0;
	}
}
