package edu.mit.parsing.core.rep.stem;

import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.story.core.algorithm.IAlgorithm;

/**
 * A stemmer, registered with the extension point edu.mit.parsing.core.stemmers.
 */
public interface IStemmer extends IAlgorithm {

	/**
	 * The stem of a word with the given part of speech, in lower case.
	 */
	public String stem(String word, PennTag tag);
}
