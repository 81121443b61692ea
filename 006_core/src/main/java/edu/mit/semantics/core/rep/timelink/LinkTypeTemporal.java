/*
 * Relations of temporal links, looked up by name through LinkType.getRelation; each reports
 * TEMPORAL, and only UNSPECIFIED reports true from isUnspecified.
 */
package edu.mit.semantics.core.rep.timelink;

/**
 * The relations of temporal (TimeML TLINK) links.
 */
public enum LinkTypeTemporal implements IRelType {
	BEFORE, AFTER, INCLUDES, IS_INCLUDED, DURING, DURING_INV, SIMULTANEOUS, IAFTER, IBEFORE, IDENTITY,
	BEGINS, ENDS, BEGUN_BY, ENDED_BY, UNSPECIFIED;

	public LinkType getType() {
		return LinkType.TEMPORAL;
	}

	public boolean isUnspecified() {
		return this == UNSPECIFIED;
	}
}
