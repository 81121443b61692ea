package edu.mit.semantics.core.rep.archetype;

import edu.mit.story.core.descriptor.IHasName;

/**
 * The character archetypes of Propp's morphology of the folktale; UNKNOWN and UNSPECIFIED when
 * none is known or chosen.
 */
public enum Archetype implements IHasName {
	HERO("Hero"),
	VILLAIN("Villain"),
	DONOR("Donor"),
	HELPER("Helper"),
	PRINCESS("Princess"),
	DISPATCHER("Dispatcher"),
	FALSE_HERO("False Hero"),
	UNKNOWN("Unknown"),
	UNSPECIFIED("Unspecified");

	private final String name;

	private Archetype(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
