package edu.mit.wordnet.core.rep.sense.disambiguation;

import edu.mit.jwi.item.IIndexWord;
import edu.mit.wordnet.core.WordnetUtils;

import java.util.Comparator;

/**
 * Orders words by the number of senses WordNet has for their stem and part of speech, the least ambiguous first.
 */
public class AmbiguousComparator implements Comparator<IDisambiguationModel> {

	private static AmbiguousComparator instance;
	private static Comparator<IDisambiguationModel> reverse;

	public static AmbiguousComparator getInstance() {
		if (instance == null)
			instance = new AmbiguousComparator();
		return instance;
	}

	public static Comparator<IDisambiguationModel> getReverseInstance() {
		if (reverse == null)
			reverse = getInstance().reversed();
		return reverse;
	}

	protected AmbiguousComparator() {
	}

	public int compare(IDisambiguationModel one, IDisambiguationModel two) {
		return Integer.compare(countSenses(one), countSenses(two));
	}

	/**
	 * The number of WordNet senses of the word; 0 for a word of no open class or one WordNet lacks.
	 */
	public static int countSenses(IDisambiguationModel model) {
		IIndexWord word = WordnetUtils.getIndexWord(model.getModelInfo());
		return word == null ? 0 : word.getWordIDs().size();
	}
}
