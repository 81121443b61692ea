package edu.mit.wordnet.ui.label;

import edu.mit.jwi.item.IWord;
import edu.mit.wordnet.ui.WordnetUIMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for words and senses.
 *
 */
public class WordLabelProvider extends LabelProvider
implements ITableLabelProvider {

	/** The index (in columns) of the synonyms column */
	public static final int IDX_COLUMN_SYNONYM = 0;

	/** The index (in columns) of the gloss column */
	public static final int IDX_COLUMN_GLOSS = 1;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {

		// Table cells are filled only for IWord elements.
		if (!(element instanceof IWord)) {
			return null;
		}

		IWord word = (IWord)element;

		switch(columnIndex) {

		case IDX_COLUMN_SYNONYM:
			return getSynonymList(word);

		case IDX_COLUMN_GLOSS:
			return word.getSynset().getGloss();

		}

		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		if (!(element instanceof IWord)) {
			// Non-words get a fixed message rather than their toString text.
			return WordnetUIMessages.MSG_NotAWord;
		}

		IWord word = (IWord)element;
		StringBuilder sb = new StringBuilder();
		String list = getSynonymList(word);
		// The list always starts with the lemma, so the bracketed part is left out only for an
		// empty lemma. An example result is "[car, auto] a motor vehicle…".
		if (list.length()>0) {
			sb.append("[");
			sb.append(list);
			sb.append("] ");
		}
		sb.append(word.getSynset().getGloss());

		return sb.toString();
	}

	/**
	 * Builds a comma-separated list of the word's lemma followed by its synonyms.
	 *
	 * @param word The word to get the information for.
	 * @return the text to display in the table.
	 */
	public static String getSynonymList(IWord word) {

		StringBuilder sb = new StringBuilder();

		// The word must be non-null here. Copying keeps the synset's own list unchanged when the
		// word is removed, and the synonyms keep synset order after the lemma.
		List<IWord> synonyms = new ArrayList<IWord>(word.getSynset().getWords());
		synonyms.remove(word);

		sb.append(word.getLemma());
		if (!synonyms.isEmpty())
			sb.append(", ");
		Iterator<IWord> i = synonyms.iterator();
		while (i.hasNext()) {
			sb.append(i.next().getLemma());
			if (i.hasNext())
				sb.append(", ");
		}

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null; // we don't currently do images
	}

}
