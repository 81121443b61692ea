/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.morph;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.POS;

import java.util.List;

/**
 * Finds the base forms of a word that the dictionary holds.
 */
public class WordnetStemmer {

	private final IDictionary dict;

	public WordnetStemmer(IDictionary dict) {
		this.dict = dict;
	}

	/**
	 * The lemmas of the part of speech that the word is a form of: those that its irregular forms
	 * name first ("saw" gives "see", then "saw"), then the word itself or the word less a regular
	 * ending; none for a word the dictionary lacks.
	 */
	public List<String> findStems(String word, POS pos) {
		return ((Dictionary) dict).lookupAllBaseForms(pos, word);
	}
}
