/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data;

import java.util.List;
import java.util.Map;

/**
 * A verb of a class.
 */
public interface IMember {

	String getName();

	/**
	 * The WordNet senses of the member, each mapped to false when VerbNet marks it as uncertain.
	 */
	Map<IWordnetKey, Boolean> getWordnetTypes();

	/**
	 * The OntoNotes sense groupings of the member (e.g. give.01).
	 */
	List<String> getGroupings();
}
