/*
 * Names each TimeML event class for display; each constant holds the label that getName returns.
 */
package edu.mit.semantics.core.rep.event;

import edu.mit.story.core.descriptor.IHasName;

/**
 * The TimeML classes of events.
 */
public enum EventClass implements IHasName {
	OCCURRENCE("Occurrence"),
	PERCEPTION("Perception"),
	REPORTING("Reporting"),
	ASPECTUAL("Aspectual"),
	STATE("State"),
	I_STATE("Intensional State"),
	I_ACTION("Intensional Action");

	private final String name;

	private EventClass(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
