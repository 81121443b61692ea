/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi;

import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISenseKey;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;

import java.util.Iterator;

/**
 * A WordNet dictionary. Lookups give null for what it does not hold; the same word or synset is
 * the same object as long as it is in use.
 */
public interface IDictionary {

	IIndexWord getIndexWord(String lemma, POS pos);

	IWord getWord(IWordID id);

	IWord getWord(ISenseKey key);

	ISynset getSynset(ISynsetID id);

	/**
	 * The index words of the part of speech whose lemmas match the pattern, where "*" stands for
	 * any run of characters and "?" for one character, ignoring case.
	 */
	Iterator<IIndexWord> getIndexWordPatternIterator(POS pos, String pattern);
}
