package edu.mit.semantics.core.rep.event;

import edu.mit.story.core.descriptor.IHasName;

/**
 * The TimeML tenses of events; UNSPECIFIED until one is chosen.
 */
public enum Tense implements IHasName {
	PAST("Past"),
	PRESENT("Present"),
	FUTURE("Future"),
	INFINITIVE("Infinitive"),
	PRESPART("Present Participle"),
	PASTPART("Past Participle"),
	NONE("None"),
	UNSPECIFIED("Unspecified");

	private final String name;

	private Tense(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
