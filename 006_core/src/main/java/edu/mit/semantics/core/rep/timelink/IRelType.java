package edu.mit.semantics.core.rep.timelink;

/**
 * The relation of a time link, one of the relations of its link type.
 */
public interface IRelType {

	LinkType getType();

	/**
	 * Whether this is the relation that stands for none chosen yet.
	 */
	boolean isUnspecified();

	/**
	 * The name of the relation, as time links are written.
	 */
	String name();
}
