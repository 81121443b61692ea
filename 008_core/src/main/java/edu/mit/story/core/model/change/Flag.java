package edu.mit.story.core.model.change;

/**
 * What part of a representation's change to ask for.
 */
public enum Flag {
	/** descriptions added or removed */
	DESCS,
	DESC_ADDED,
	DESC_REMOVED;
}
