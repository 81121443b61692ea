/*
 * AlgorithmManager typed to ITokenizer, configured with two fixed identifier strings.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.algorithm.AlgorithmManager;

/**
 * A manager for ITokenizer instances.
 */
public class TokenizerManager extends AlgorithmManager<ITokenizer>
{
	public TokenizerManager()
	{
		super("edu.mit.parsing.core.tokenizers", "tokenizer");
	}
}
