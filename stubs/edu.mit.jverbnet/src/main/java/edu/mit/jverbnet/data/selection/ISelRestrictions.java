/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data.selection;

import java.util.Map;

/**
 * The selectional restrictions on a role.
 */
public interface ISelRestrictions {

	/**
	 * The restriction types, each mapped to true when required (+) and false when excluded (-).
	 */
	Map<SemRestrType, Boolean> getTypeRestrictions();
}
