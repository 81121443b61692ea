package edu.mit.parsing.core.rep.stem;

import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;

/**
 * The data of a stem description: the stem of one word, a token or a multi-word expression, with
 * the part-of-speech tag it was found for.
 */
public interface IStem extends IStemData, IData {

	/**
	 * The description of the word.
	 */
	IDesc getWord();

	/**
	 * The part-of-speech description of the word the stem goes with, or null.
	 */
	IDesc getPOS();
}
