package edu.mit.parsing.core.rep.sentence;

import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.algorithm.IAlgorithm;

import java.util.List;

/**
 * Sentence splitter that SentenceDefaultFactory creates by ID, calling init before detect and
 * dispose afterwards.
 */
public interface ISentenceDetector extends IAlgorithm {

	/**
	 * Find sentences among a series of tokens.  Does not alter the given List;
	 * returns a List of token Lists, one for each sentence (sentences may have
	 * only one token)
	 *
	 * Sentences must not overlap in any way (they are forested in a tree-like
	 * structure if they contain any tokens in common), and all tokens must be
	 * contained in at least one sentence.  If the whole token List does not
	 * represent a single sentence, then this should return more than one sentence.
	 *
	 * @param tokens List of tokens in some story
	 * @return List of sentences; see above for semantics
	 */
	public <T extends IBaseToken> List<List<T>> detect(List<T> tokens);
}
