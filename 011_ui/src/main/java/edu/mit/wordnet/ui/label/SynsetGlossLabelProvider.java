package edu.mit.wordnet.ui.label;

import edu.mit.jwi.item.ISynset;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Simple label provider that displays the synset gloss.
 *
 */
public class SynsetGlossLabelProvider extends LabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		// Non-synsets fall back to LabelProvider's default: toString, or an empty string for null.
		if (element instanceof ISynset) {
			ISynset synset = (ISynset)element;
			return synset.getGloss();
		}
		else {
			return super.getText(element);
		}
	}

}
