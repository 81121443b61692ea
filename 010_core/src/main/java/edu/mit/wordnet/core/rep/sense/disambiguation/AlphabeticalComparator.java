/*
 * Compares disambiguation models by the surface form of their base token using
 * String.CASE_INSENSITIVE_ORDER. getInstance and getReverseInstance each create their shared
 * comparator on the first call and return that same object afterwards.
 */
package edu.mit.wordnet.core.rep.sense.disambiguation;

import java.util.Comparator;

/**
 * Orders words by their surface form, ignoring case.
 */
public class AlphabeticalComparator implements Comparator<IDisambiguationModel> {

	private static AlphabeticalComparator instance;
	private static Comparator<IDisambiguationModel> reverse;

	public static AlphabeticalComparator getInstance() {
		if (instance == null)
			instance = new AlphabeticalComparator();
		return instance;
	}

	/**
	 * The reverse comparator wraps the shared instance with Comparator.reversed, so "apple" sorts
	 * before "Banana" forward and after it in reverse.
	 */
	public static Comparator<IDisambiguationModel> getReverseInstance() {
		if (reverse == null)
			reverse = getInstance().reversed();
		return reverse;
	}

	protected AlphabeticalComparator() {
	}

	public int compare(IDisambiguationModel one, IDisambiguationModel two) {
		// Case folding makes "Dog" and "dog" compare as 0.
		return String.CASE_INSENSITIVE_ORDER.compare(one.getModelInfo().getBaseToken().getSurface(), two.getModelInfo().getBaseToken().getSurface());
	}
}
