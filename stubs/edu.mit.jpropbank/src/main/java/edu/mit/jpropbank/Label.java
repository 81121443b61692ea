/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * The labels of PropBank arguments: the numbered arguments, ARGA (the agent of a caused action),
 * ARGM (an adjunct) and rel (the verb itself).
 */
public enum Label {
	ARG0, ARG1, ARG2, ARG3, ARG4, ARG5, ARGA, ARGM, rel
}
