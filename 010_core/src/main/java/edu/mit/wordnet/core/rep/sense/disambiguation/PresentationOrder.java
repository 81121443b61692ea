/*
 * Lists the orders in which disambiguation models can be shown, each with an id, a name and a
 * description for the descriptor interface. Eight orders carry a comparator and sort with it. The
 * two frequency orders carry none; they rank each model instead by where its sense stands among
 * the WordNet senses of its lemma. sort reorders the given list in place, so the list must be
 * modifiable.
 */
package edu.mit.wordnet.core.rep.sense.disambiguation;

import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IWord;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Display ordering enums
 * 
 */
public enum PresentationOrder implements IDescriptor {

	SEQUENTIAL ("edu.mit.wordnet.order.seq", "Sequential", "Sequential",
			PositionComparator.getInstance()),

	REV_SEQUENTIAL ("edu.mit.wordnet.order.reverseSeq",
			"Reverse Sequential",
			"Reverse Sequential", PositionComparator.getReverseInstance()),

	ALPHABETICAL ("edu.mit.wordnet.order.alpha", "Alphabetical",
			"Alphabetical",
			AlphabeticalComparator.getInstance()),

	REV_ALPHABETICAL ("edu.mit.wordnet.order.reverseAlpha",
			"Reverse Alphabetical",
			"Reverse Alphabetical",
			AlphabeticalComparator.getReverseInstance()),

	ALPHABETICAL_STEM ("edu.mit.wordnet.order.alphaStem",
			"Alphabetical by Stem",
			"Alphabetical by Stem",
			AlphabeticalStemComparator.getInstance()),

	REV_ALPHABETICAL_STEM ("edu.mit.wordnet.order.reverseAlphaStem",
			"Reverse Alphabetical by Stem",
			"Reverse Alphabetical by Stem",
			AlphabeticalStemComparator.getReverseInstance()),

	MOST_AMBIGUOUS_FIRST ("edu.mit.wordnet.order.mostAmbigFirst",
			"Most Ambiguous First",
			"Most Ambiguous First",
			AmbiguousComparator.getReverseInstance()),

	MOST_AMBIGUOUS_Last ("edu.mit.wordnet.order.mostAmbigLast",
			"Most Ambiguous Last",
			"Most Ambiguous Last",
			AmbiguousComparator.getInstance()),

	MOST_FREQUENT_FIRST ("edu.mit.wordnet.order.mostFreqFirst",
			"Most Frequent First",
			"Most Frequent First"),

	MOST_FREQUENT_LAST ("edu.mit.wordnet.order.mostFreqLast",
			"Most Frequent Last",
			"Most Frequent Last");

	private final String id;
	private final String name;
	private final String desc;
	private final Comparator<? super IDisambiguationModel> comparator;

	/**
	 * Used by the two frequency orders, which have no comparator and are picked out in sort by
	 * identity.
	 */
	PresentationOrder(String id, String name, String desc) {
		this(id, name, desc, (Comparator<IDisambiguationModel>) null);
	}

	PresentationOrder(String id, String name, String desc,
			Comparator<? super IDisambiguationModel> comparator) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.comparator = comparator;
	}

	@Override
	public String getID() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getDescription() {
		return this.desc;
	}

	/**
	 * Every constant has either a comparator or a frequency rule, so each order sorts the list.
	 */
	public void sort(List<? extends IDisambiguationModel> items) {

		if (this.comparator != null) {
			Collections.sort(items, this.comparator);
			return;
		}
		if (this == MOST_FREQUENT_FIRST)
			doMostFrequentFirstSort(items);
		else if (this == MOST_FREQUENT_LAST)
			doMostFrequentLastSort(items);
	}

	/**
	 * Most frequent first means rank 0, the first WordNet sense, leads, so no reversal is asked
	 * for.
	 */
	protected void doMostFrequentFirstSort(List<? extends IDisambiguationModel> items) {
		sortByFrequency(items, false);
	}

	protected void doMostFrequentLastSort(List<? extends IDisambiguationModel> items) {
		sortByFrequency(items, true);
	}

	/**
	 * Sorts by the WordNet frequency of each word's sense (the chosen one, else the one sense in the
	 * story): its place among the senses of its lemma, the most frequent first. Words with no such
	 * sense keep their order after the others.
	 */
	protected static void sortByFrequency(List<? extends IDisambiguationModel> items, final boolean reverse) {
		// Ranks are computed once per model before sorting, so each WordNet lookup runs once
		// rather than at every comparison.
		final Map<IDisambiguationModel, Integer> ranks = new HashMap<IDisambiguationModel, Integer>();
		for (IDisambiguationModel item : items)
			ranks.put(item, getFrequencyRank(item));
		Collections.sort(items, new Comparator<IDisambiguationModel>() {
			public int compare(IDisambiguationModel one, IDisambiguationModel two) {
				int r1 = ranks.get(one), r2 = ranks.get(two);
				// If either rank is -1, the model without a sense goes last whatever the
				// direction: ranks -1 and 2 give compare(2, -1) > 0, so the -1 model sorts after.
				// Two -1s compare equal, and Collections.sort is stable.
				if (r1 < 0 || r2 < 0)
					return Integer.compare(r2, r1);
				// Otherwise ranks ascend, or descend when reverse is set: ranks 0 and 3 with
				// reverse give compare(3, 0) > 0, so rank 0 moves after rank 3.
				return reverse ? Integer.compare(r2, r1) : Integer.compare(r1, r2);
			}
		});
	}

	/**
	 * The place of the word's sense among the WordNet senses of its lemma, from 0; -1 if it has no
	 * sense.
	 */
	protected static int getFrequencyRank(IDisambiguationModel model) {
		ISenseAssignment sense = model.getChosenSense();
		// With no chosen sense, a word that has exactly one sense in the story uses it; two or
		// more senses give -1.
		if (sense == null && model.getSenses().size() == 1)
			sense = (ISense) model.getSenses().first().getData();
		IWord word = sense == null ? null : sense.getSense();
		IIndexWord index = word == null ? null : WordnetUtils.getDictionary().getIndexWord(word.getLemma(), word.getPOS());
		// indexOf also gives -1 when the sense's word ID is not among the lemma's IDs.
		return index == null ? -1 : index.getWordIDs().indexOf(word.getID());
	}
}
