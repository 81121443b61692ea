package edu.mit.parsing.core.rep.pos;

import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;

/**
 * The data of a part-of-speech description: the value given to one word, a token or a
 * multi-word expression.
 */
public interface IPosTag extends IPosData, IData {

	/**
	 * The description of the tagged word.
	 */
	IDesc getWord();
}
