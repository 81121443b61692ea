/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * One feature of a predicate's inflection: the tense of the verb, with its letter in a prop line.
 */
public enum Tense {
	NONE('-', "None"),
	FUTURE('f', "Future"),
	PAST('p', "Past"),
	PRESENT('n', "Present");

	final char code;
	private final String name;

	private Tense(char code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
