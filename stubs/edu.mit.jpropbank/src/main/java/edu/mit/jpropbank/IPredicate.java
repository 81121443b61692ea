/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

import java.util.List;

/**
 * A predicate: the terminal of its verb, its inflection and its arguments.
 */
public interface IPredicate<A extends IArg<?>> extends IPredicateFeatures {

	int getTerminal();

	List<A> getArguments();
}
