/*
 * Supplies the tokenizer with tokens that record where each lexed string began and how long it is.
 */
package edu.mit.parsing.core.rep.token;

import edu.stanford.nlp.process.LexedTokenFactory;

public class IndexedWordTokenFactory implements LexedTokenFactory
{

	public Object makeToken(final String str, final int begin, final int length)
	{
		return new WordHasPosition(str, begin, length);
	}

}
