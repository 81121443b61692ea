package edu.mit.wordnet.core.rep.sense;

import edu.mit.jwi.item.IWord;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;

/**
 * A WordNet sense offered or given to a word, with why it was.
 */
public interface ISenseAssignment {

	/**
	 * The sense, or null for a word that has no fitting sense.
	 */
	IWord getSense();

	/**
	 * Why the sense was suggested, or null.
	 */
	IEvidence getEvidence();
}
