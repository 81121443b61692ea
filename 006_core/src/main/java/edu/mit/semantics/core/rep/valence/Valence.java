package edu.mit.semantics.core.rep.valence;

import edu.mit.story.core.descriptor.IHasName;

/**
 * Whether an event is good or bad for those it concerns; UNKNOWN when not known.
 */
public enum Valence implements IHasName {
	POSITIVE("Positive"),
	NEGATIVE("Negative"),
	NEUTRAL("Neutral"),
	UNKNOWN("Unknown");

	private final String name;

	private Valence(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
