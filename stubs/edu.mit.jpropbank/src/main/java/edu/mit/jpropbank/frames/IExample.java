/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

import java.util.List;

/**
 * An example sentence of a roleset, of which only the marked arguments are kept.
 */
public interface IExample {

	List<IExampleArg> getArguments();
}
