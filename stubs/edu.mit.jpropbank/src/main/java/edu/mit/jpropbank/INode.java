/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * A node of a parse tree as PropBank names it: the terminal (index of its first leaf) and its
 * height over that leaf.
 */
public interface INode {

	int getTerminal();

	int getHeight();
}
