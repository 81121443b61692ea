/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

import java.util.List;

/**
 * A lemma of one part of speech with its senses.
 */
public interface IIndexWord extends IHasPOS {

	String getLemma();

	/**
	 * The senses of the lemma, the most frequent first.
	 */
	List<IWordID> getWordIDs();
}
