package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.algorithm.IAlgorithm;

import java.util.List;

/**
 * A tokenizer algorithm produces a list of IndexedTokens present in a string
 * beginning at a given offset into some containing String.
 * 
 * For the purposes of {@link #tokenize(int, String)}, Tokens are atoms,
 * irrespective of their inner structure. For example, between the strings
 * "United States of Spacetime" and "US of S." the only properly tokens that can
 * be referred to are {"United", "States", "of", "Spacetime"} and {"US", "of",
 * "S."}, respectively. Additionally, the tokenizer only is responsible for
 * identifying a token's surface form.
 */
public interface ITokenizer extends IAlgorithm
{
	/**
	 * Tokenizes String s beginning at the absolute begin offset. The returned
	 * IndexedTokens have an absolute offset.
	 */

	public List<IndexedToken> tokenize(int begin, String s);
}
