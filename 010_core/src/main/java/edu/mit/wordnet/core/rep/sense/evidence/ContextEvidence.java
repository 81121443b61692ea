package edu.mit.wordnet.core.rep.sense.evidence;

import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.IWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The words of the context found in a synset: its synonyms and the words of its gloss.
 */
public class ContextEvidence implements IContextEvidence {

	private static final Pattern wordPattern = Pattern.compile("[\\p{L}\\d]+(?:[-'][\\p{L}\\d]+)*");

	private final List<IContextOverlap> overlaps;

	public ContextEvidence(List<IContextOverlap> overlaps) {
		this.overlaps = Collections.unmodifiableList(overlaps);
	}

	public EvidenceType getType() {
		return EvidenceType.CONTEXT;
	}

	public Iterable<IContextOverlap> getContextOverlaps() {
		return overlaps;
	}

	/**
	 * The number of overlaps.
	 */
	public int size() {
		return overlaps.size();
	}

	/**
	 * The overlaps of the synset with the context words, given in lower case; null if there is
	 * none.
	 */
	public static ContextEvidence find(ISynset synset, Set<String> context) {
		List<IContextOverlap> result = new ArrayList<IContextOverlap>();
		List<IWord> words = synset.getWords();
		for (int i = 0; i < words.size(); i++)
			if (context.contains(words.get(i).getLemma().toLowerCase()))
				result.add(new Overlap(i + 1, 0, 0));
		Matcher m = wordPattern.matcher(synset.getGloss());
		while (m.find())
			if (context.contains(m.group().toLowerCase()))
				result.add(new Overlap(0, m.start(), m.end() - m.start()));
		return result.isEmpty() ? null : new ContextEvidence(result);
	}

	protected static class Overlap implements IContextOverlap {

		private final int wordNumber;
		private final int offset;
		private final int length;

		public Overlap(int wordNumber, int offset, int length) {
			this.wordNumber = wordNumber;
			this.offset = offset;
			this.length = length;
		}

		public int getWordNumber() {
			return wordNumber;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}
	}
}
