package edu.mit.parsing.core;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Sets the default algorithm of each kind: the Stanford tokenizer, sentence detector, tagger and
 * parser, and the WordNet stemmer (the Porter stemmer is the other choice).
 */
public class ParsingPreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		final IPreferenceStore store = ParsingPlugin.getDefault().getPreferenceStore();
		store.setDefault("DefaultTokenizerID", "edu.stanford.parser.tokenizer.penn");
		store.setDefault("DefaultDetectorID", "edu.stanford.parser.sentencedetector.stanford");
		store.setDefault("DefaultTaggerID", "edu.stanford.parser.postagger.bidirectional");
		store.setDefault("DefaultParserID", "edu.stanford.parser.phraseparser.englishpcfg");
		store.setDefault("DefaultStemmerID", "edu.mit.wordnet.core.stemmer");
	}
}
