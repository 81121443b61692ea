package edu.mit.parsing.core.rep.stem;

import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.story.core.algorithm.AbstractAlgorithm;

import java.util.Locale;

/**
 * The Porter stemmer of OpenNLP, for the words of every part of speech.
 */
public class PorterStemmer extends AbstractAlgorithm implements IStemmer {

	public String stem(String word, PennTag tag) {
		// a new one each time: the OpenNLP stemmer keeps state between calls
		return new opennlp.tools.stemmer.PorterStemmer().stem(word.toLowerCase(Locale.ENGLISH));
	}
}
