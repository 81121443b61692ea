package edu.mit.semantics.core.rep.timelink;

/**
 * The relations of aspectual (TimeML ALINK) links.
 */
public enum LinkTypeAspectual implements IRelType {
	INITIATES, CULMINATES, TERMINATES, CONTINUES, REINITIATES, UNSPECIFIED;

	public LinkType getType() {
		return LinkType.ASPECTUAL;
	}

	public boolean isUnspecified() {
		return this == UNSPECIFIED;
	}
}
