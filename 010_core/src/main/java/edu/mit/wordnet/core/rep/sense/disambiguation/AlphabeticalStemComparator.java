/*
 * Compares disambiguation models by the base form of their model info using
 * String.CASE_INSENSITIVE_ORDER. getInstance and getReverseInstance each build their shared
 * comparator on the first call and return it from then on.
 */
package edu.mit.wordnet.core.rep.sense.disambiguation;

import java.util.Comparator;

/**
 * Orders words by their stem (their surface form if they have none), ignoring case.
 */
public class AlphabeticalStemComparator implements Comparator<IDisambiguationModel> {

	private static AlphabeticalStemComparator instance;
	private static Comparator<IDisambiguationModel> reverse;

	public static AlphabeticalStemComparator getInstance() {
		if (instance == null)
			instance = new AlphabeticalStemComparator();
		return instance;
	}

	public static Comparator<IDisambiguationModel> getReverseInstance() {
		// Built on the shared instance, so both orders use the same key.
		if (reverse == null)
			reverse = getInstance().reversed();
		return reverse;
	}

	protected AlphabeticalStemComparator() {
	}

	public int compare(IDisambiguationModel one, IDisambiguationModel two) {
		// Base forms that differ only in case, such as "Run" and "run", compare as 0.
		return String.CASE_INSENSITIVE_ORDER.compare(one.getModelInfo().getBaseForm(), two.getModelInfo().getBaseForm());
	}
}
