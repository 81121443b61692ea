/*
 * Relations of subordinating links, looked up by name through LinkType; each reports
 * SUBORDINATING, and only UNSPECIFIED reports isUnspecified.
 */
package edu.mit.semantics.core.rep.timelink;

/**
 * The relations of subordinating (TimeML SLINK) links.
 */
public enum LinkTypeSubordinating implements IRelType {
	MODAL, EVIDENTIAL, NEG_EVIDENTIAL, FACTIVE, COUNTER_FACTIVE, CONDITIONAL, UNSPECIFIED;

	public LinkType getType() {
		return LinkType.SUBORDINATING;
	}

	public boolean isUnspecified() {
		return this == UNSPECIFIED;
	}
}
