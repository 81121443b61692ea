package edu.mit.discourse.core.rep.relation;

/**
 * The words that signal a relation: tokens of the text (explicit), a word the reader supplies
 * (implicit), or none at all (null).
 */
public interface ILexicalMarker extends IArgument {

	enum Type {
		EXPLICIT, IMPLICIT, NULL
	}

	Type getType();

	boolean isExplicit();

	boolean isImplicit();

	boolean isNull();

	/**
	 * The word of an implicit marker, else null.
	 */
	String getImplicitMarker();
}
