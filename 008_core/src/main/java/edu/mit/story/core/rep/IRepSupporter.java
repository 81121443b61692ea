package edu.mit.story.core.rep;

import java.util.Collection;
import java.util.Iterator;

/**
 * Something that supports a set of representations.
 */
public interface IRepSupporter {

	boolean supports(IRep rep);

	boolean supportsAll(Collection<? extends IRep> reps);

	Iterator<IRep> repIterator();

	int repSize();

	/**
	 * A copy of the supported representations.
	 */
	IRepSet getSupported();
}
