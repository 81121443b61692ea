package edu.mit.story.core.desc;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IUtilityClass;

import java.util.Collection;
import java.util.Iterator;

/**
 * Static helpers for description data; the equality helpers accept nulls.
 */
public final class Data implements IUtilityClass {

	private Data() {
		// Prevent instantiation
	}

	public static boolean equals(Object one, Object two) {
		return one == null ? two == null : one.equals(two);
	}

	/**
	 * Equality across two aligned stories: data and descriptions through the alignment,
	 * collections member by member in order, anything else by equals.
	 */
	public static boolean equals(Object one, Object two, IAlignedStoryModel model) {
		if (one == two)
			return true;
		if (one == null || two == null)
			return false;
		if (one instanceof IData && two instanceof IData)
			return ((IData) one).equals((IData) two, model);
		if (one instanceof IDesc && two instanceof IDesc)
			return Desc.equals((IDesc) one, (IDesc) two, model);
		if (one instanceof Collection && two instanceof Collection)
			return equals((Collection<?>) one, (Collection<?>) two, model);
		return one.equals(two);
	}

	/**
	 * Whether the collections have the same size and equal members in iteration order.
	 */
	public static boolean equals(Collection<?> one, Collection<?> two, IAlignedStoryModel model) {
		if (one == two)
			return true;
		if (one == null || two == null || one.size() != two.size())
			return false;
		Iterator<?> i = two.iterator();
		for (Object o : one)
			if (!equals(o, i.next(), model))
				return false;
		return true;
	}

	/**
	 * The data read again through its representation from the story's current descriptions; see
	 * {@link #unlessSame(IRep, IStructuredData, IStructuredData)}.
	 */
	public static IStructuredData reread(IRep rep, IStructuredData data, IDesc container, IStoryModel model) {
		return unlessSame(rep, (IStructuredData) rep.reconstitute(container, rep.serialize(data), model), data);
	}

	/**
	 * The data rebuilt for the story as it is now: the old data if the new reads the same at the
	 * same place, null if nothing the new refers to is left.
	 */
	public static IStructuredData unlessSame(IRep rep, IStructuredData now, IStructuredData data) {
		IHasPosition position = now == null ? null : now.calculatePosition();
		if (position == null)
			return null;
		return rep.serialize(now).equals(rep.serialize(data))
				&& PositionComparator.getInstance().compare(position, data.calculatePosition()) == 0 ? data : now;
	}
}
