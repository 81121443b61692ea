package edu.mit.parsing.core.rep.pos;

import edu.mit.story.core.algorithm.IAlgorithm;

import java.util.List;

/**
 * A part-of-speech tagger, registered with the extension point edu.mit.parsing.core.taggers.
 */
public interface IPOSTagger extends IAlgorithm {

	/**
	 * Tags the words of one sentence, given by their token forms; returns one Penn Treebank tag
	 * string for each word, in order.
	 */
	public List<String> tag(List<String> tokens);
}
