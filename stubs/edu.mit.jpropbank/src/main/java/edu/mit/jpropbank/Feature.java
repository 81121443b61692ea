/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * The function tags PropBank adds to an argument label, mostly to ARGM.
 */
public enum Feature {
	ADV("General-purpose"),
	CAU("Cause"),
	DIR("Direction"),
	DIS("Discourse"),
	EXT("Extent"),
	LOC("Location"),
	MNR("Manner"),
	MOD("Modal"),
	NEG("Negation"),
	PNC("Purpose"),
	PRD("Secondary predication"),
	REC("Reciprocal"),
	TMP("Temporal");

	private final String description;

	private Feature(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
