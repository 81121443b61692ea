/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data;

import edu.mit.jverbnet.data.selection.ISelRestrictions;

/**
 * A thematic role of a class, with the selectional restrictions on its fillers.
 */
public interface IThematicRole {

	IThematicRoleType getType();

	ISelRestrictions getSelRestrictions();
}
