package edu.mit.wordnet.core;

import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.pos.PosData;
import edu.mit.parsing.core.rep.stem.IStemmer;
import edu.mit.story.core.algorithm.AbstractAlgorithm;

import java.util.List;
import java.util.Locale;

/**
 * Gives a word of an open class its base form in WordNet for the part of speech of its tag
 * ("children" NNS gives "child", "saw" VBD gives "see"); a word WordNet lacks is its own stem.
 */
public class WordnetStemmer extends AbstractAlgorithm implements IStemmer {

	public String stem(String word, PennTag tag) {
		String lower = word.toLowerCase(Locale.ENGLISH);
		List<String> stems = new edu.mit.jwi.morph.WordnetStemmer(WordnetUtils.getDictionary()).findStems(lower,
				WordnetUtils.getPOS(new PosData(tag, false)));
		// a word with an uninflected or present-tense tag that WordNet holds is its own base form ("saw" VB, "lay" VBP)
		if (stems.isEmpty() || (tag == tag.toGenericTag() || tag == PennTag.VBP) && stems.contains(lower))
			return lower;
		return stems.get(0);
	}
}
