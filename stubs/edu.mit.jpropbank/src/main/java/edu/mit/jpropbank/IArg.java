/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

import java.util.List;

/**
 * An argument of a predicate: its label (ARG0, ARGM, rel, ...), feature (empty if none) and the
 * nodes it covers. Each inner list of the location is one link of a chain, made of the pieces of a
 * split constituent.
 */
public interface IArg<T extends INode> {

	List<List<T>> getLocation();

	String getLabel();

	String getFeature();
}
