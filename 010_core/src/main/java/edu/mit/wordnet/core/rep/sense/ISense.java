package edu.mit.wordnet.core.rep.sense;

import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;

/**
 * The data of a sense description: the sense given to a word, a token or a multi-word expression,
 * with the part-of-speech and stem descriptions it was found for.
 */
public interface ISense extends ISenseAssignment, IData {

	/**
	 * The description of the word.
	 */
	IDesc getWord();

	/**
	 * The part-of-speech description of the word, or null.
	 */
	IDesc getPOSDesc();

	/**
	 * The stem description of the word, or null.
	 */
	IDesc getStemDesc();
}
