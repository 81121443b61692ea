package edu.mit.story.core.rep;

import java.util.Comparator;

/**
 * Orders representations by depth, then by id (see {@link RepUtils#compare(IRep, IRep)}), so that
 * antecedents come before their dependents.
 */
public class RepComparator implements Comparator<IRep> {

	private static RepComparator instance;
	private static Comparator<IRep> reverse;

	public static RepComparator getInstance() {
		if (instance == null)
			instance = new RepComparator();
		return instance;
	}

	public static Comparator<IRep> getReverseInstance() {
		if (reverse == null)
			reverse = getInstance().reversed();
		return reverse;
	}

	protected RepComparator() {
	}

	public int compare(IRep one, IRep two) {
		return RepUtils.compare(one, two);
	}
}
