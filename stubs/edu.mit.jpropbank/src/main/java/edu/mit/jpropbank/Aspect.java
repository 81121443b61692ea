/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * One feature of a predicate's inflection: the aspect of the verb, with its letter in a prop line.
 */
public enum Aspect {
	NONE('-', "None"),
	PERFECT('p', "Perfect"),
	PROGRESSIVE('o', "Progressive"),
	BOTH('b', "Perfect Progressive");

	final char code;
	private final String name;

	private Aspect(char code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
