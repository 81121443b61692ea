/*
 * Splits a flat token list into sentences with one shared Stanford WordToSentenceProcessor. detect
 * wraps each token in the inner Word adapter, which reports the token's text as its word, lets the
 * processor group the adapters, then unwraps each group. The results therefore hold the caller's
 * own token objects, in the same order.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.algorithm.AbstractAlgorithm;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.process.WordToSentenceProcessor;

import java.util.ArrayList;
import java.util.List;

public class StanfordSentenceDetector extends AbstractAlgorithm implements
		ISentenceDetector
{

	public static final WordToSentenceProcessor sp = new WordToSentenceProcessor();

	@SuppressWarnings("unchecked")
	public <T extends IBaseToken> List<List<T>> detect(final List<T> tokens)
	{
		final List<Word<T>> words = new ArrayList<Word<T>>(tokens.size());
		for (final T token : tokens)
			words.add(new Word<T>(token));
		final List<List<Word<T>>> sents = StanfordSentenceDetector.sp.process(words);
		final List<List<T>> results = new ArrayList<List<T>>(sents.size());
		for (final List<Word<T>> sent : sents) {
			final List<T> result = new ArrayList<T>(sent.size());
			results.add(result);
			for (final Word<T> word : sent)
				result.add(word.token);
		}
		return results;
	}

	protected class Word<T extends IBaseToken> implements HasWord
	{

		public final T token;

		public Word(final T token)
		{
			if (token == null)
				throw new NullPointerException();
			this.token = token;
		}

		public String word()
		{
			return this.token.getToken();
		}

		/**
		 * Adapters are read-only: their text comes only from the wrapped token.
		 */
		public void setWord(final String word)
		{
			throw new UnsupportedOperationException();
		}
	}
}
