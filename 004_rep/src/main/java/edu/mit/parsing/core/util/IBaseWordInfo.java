package edu.mit.parsing.core.util;

import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.rep.token.IBaseToken;

/**
 * What is known of a word (a token or a multi-word expression): its forms, its part of speech and
 * its stem.
 */
public interface IBaseWordInfo {

	IBaseToken getBaseToken();

	/**
	 * The part-of-speech tag of the word; never null.
	 */
	IPosData getPosTag();

	/**
	 * The stem of the word, or null if it has none.
	 */
	IStemData getStem();

	/**
	 * The stem of the word, or its surface form if it has none.
	 */
	String getBaseForm();

	/**
	 * Whether the word is its own base form, ignoring case.
	 */
	boolean isRoot();
}
