/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

import java.util.Comparator;
import java.util.List;

/**
 * Orders arguments as a prop line lists them: by the terminal and height of their first node,
 * then by label and feature.
 */
public class ArgComparator implements Comparator<IArg<?>> {

	private static final ArgComparator instance = new ArgComparator();

	public static ArgComparator getInstance() {
		return instance;
	}

	public int compare(IArg<?> one, IArg<?> two) {
		int result = Integer.compare(first(one).getTerminal(), first(two).getTerminal());
		if (result == 0)
			result = Integer.compare(first(one).getHeight(), first(two).getHeight());
		if (result == 0)
			result = one.getLabel().compareTo(two.getLabel());
		return result != 0 ? result : one.getFeature().compareTo(two.getFeature());
	}

	private static INode first(IArg<?> arg) {
		for (List<? extends INode> link : arg.getLocation())
			if (!link.isEmpty())
				return link.get(0);
		return new Node(Integer.MAX_VALUE, 0);
	}
}
