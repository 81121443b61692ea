/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

import java.util.List;

/**
 * A set of synonyms with its gloss and its pointers to other synsets.
 */
public interface ISynset extends IHasPOS {

	ISynsetID getID();

	/**
	 * The words in synset order.
	 */
	List<IWord> getWords();

	/**
	 * The word of the given number; the first word is number 1.
	 */
	IWord getWord(int wordNumber);

	String getGloss();

	List<ISynsetID> getRelatedSynsets(IPointer type);
}
