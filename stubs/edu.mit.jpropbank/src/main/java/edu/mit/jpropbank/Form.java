/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * One feature of a predicate's inflection: the form of the verb, with its letter in a prop line.
 */
public enum Form {
	NONE('-', "None"),
	INFINITIVE('i', "Infinitive"),
	GERUND('g', "Gerund"),
	PARTICIPLE('p', "Participle"),
	FINITE('v', "Finite");

	final char code;
	private final String name;

	private Form(char code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
