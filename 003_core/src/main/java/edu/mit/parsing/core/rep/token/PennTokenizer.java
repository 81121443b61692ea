/*
 * Tokenizes a text region with the Penn Treebank tokenizer and turns each word into an
 * IndexedToken, shifting its offset into outer coordinates by regionOffset.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.algorithm.AbstractAlgorithm;
import edu.stanford.nlp.process.LexedTokenFactory;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.process.Tokenizer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class PennTokenizer extends AbstractAlgorithm implements ITokenizer
{

	public static final LexedTokenFactory tokenFactory = new IndexedWordTokenFactory();

	public List<IndexedToken> tokenize(final int regionOffset, final String text)
	{
		final Tokenizer<?> tokenizer = (Tokenizer<?>) new PTBTokenizer(
				new StringReader(text), PennTokenizer.tokenFactory, "ptb3Escaping=true");
		final List<?> words = tokenizer.tokenize();
		final List<IndexedToken> result = new ArrayList<IndexedToken>(words.size());
		for (final Object obj : words) {
			final WordHasPosition word = (WordHasPosition) obj;
			boolean wsFollows = false;
			final int rightOffset = word.getOffset() + word.getLength();
			// A token gets wsFollows only if the next character is whitespace; a token ending the
			// text gets false. With regionOffset 100 and text "Hi there", "Hi" spans 0 to 2, sees
			// a space, and becomes an IndexedToken at 100 of length 2.
			if (rightOffset < text.length()) {
				final char c = text.charAt(rightOffset);
				wsFollows = Character.isWhitespace(c);
			}
			// The raw substring is kept next to the tokenizer's value, which under ptb3Escaping
			// can differ from the source text.
			final IToken token = new Token(text.substring(word.getOffset(),
					rightOffset), word.value(), wsFollows);
			result.add(new IndexedToken(regionOffset + word.getOffset(),
					word.getLength(), token));
		}
		return result;
	}
}
