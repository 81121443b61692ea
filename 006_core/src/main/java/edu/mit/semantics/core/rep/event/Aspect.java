package edu.mit.semantics.core.rep.event;

import edu.mit.story.core.descriptor.IHasName;

/**
 * The TimeML aspects of events; UNSPECIFIED until one is chosen.
 */
public enum Aspect implements IHasName {
	PROGRESSIVE("Progressive"),
	PERFECTIVE("Perfective"),
	PERFECTIVE_PROGRESSIVE("Perfective Progressive"),
	NONE("None"),
	UNSPECIFIED("Unspecified");

	private final String name;

	private Aspect(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
