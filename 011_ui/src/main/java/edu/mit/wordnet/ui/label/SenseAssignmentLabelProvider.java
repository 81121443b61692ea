package edu.mit.wordnet.ui.label;

import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.POS;
import edu.mit.story.core.desc.IDesc;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;
import edu.mit.wordnet.core.rep.sense.evidence.IContextEvidence;
import edu.mit.wordnet.ui.WordnetUIPlugin;
import edu.mit.wordnet.ui.WordnetUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider for words and senses.
 */
public class SenseAssignmentLabelProvider extends LabelProvider
implements ITableLabelProvider, IColorProvider {

	/** The index (in columns) of the synonyms column */
	public static final int IDX_COLUMN_SYNONYM = 0;

	/** The index (in columns) of the ID column */
	public static final int IDX_COLUMN_ID = 1;

	/** The index (in columns) of the sensekey column */
	public static final int IDX_COLUMN_SENSEKEY = 2;

	/** The index (in columns) of the gloss column */
	public static final int IDX_COLUMN_GLOSS = 3;


	/** A green color for senses backed by context evidence */
	public static final Color green = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);

	/**
	 * These defaults match the no-argument constructor: evidence colouring on, images off.
	 */
	private boolean showEvidence = true;
	private boolean showImages = false;

	/**
	 * Caches one image per part of speech, filled lazily by getColumnImage. Images missing from
	 * the registry are not cached, so their lookup repeats on every call.
	 */
	private Map<POS, Image> images = new HashMap<POS, Image>();

	/**
	 * Constructor. Equivalent to calling <code>this(true, false)</code>. See
	 * {@link #SenseAssignmentLabelProvider(boolean, boolean)}
	 *
	 */
	public SenseAssignmentLabelProvider() {
		this(true, false);
	}

	/**
	 * Constructor.
	 *
	 * @param showEvidence whether to show context evidence as a green background
	 * @param showImages whether to show images next to the main column for words
	 */
	public SenseAssignmentLabelProvider(boolean showEvidence, boolean showImages) {
		this.showEvidence = showEvidence;
		this.showImages = showImages;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {

		// A description is unwrapped to its sense assignment. Only the ID column is answered from
		// the description itself.
		if (element instanceof IDesc) {
			IDesc d = (IDesc)element;

			// handle ID case
			if (columnIndex == IDX_COLUMN_ID)
				return Long.toString(d.getID());

			// Throws ClassCastException if the description's data is not an ISenseAssignment.
			element = (ISenseAssignment)d.getData();
		}

		if (element instanceof ISenseAssignment) {
			ISenseAssignment sa = (ISenseAssignment)element;
			IWord	word = sa.getSense();

			// For a bare assignment, the ID column and any unknown column fall through to null.
			switch(columnIndex) {

			case IDX_COLUMN_SYNONYM:
				return getSynonymList(word);

			case IDX_COLUMN_SENSEKEY:
				// An assignment without a sense shows empty key and gloss cells rather than null.
				return word == null? "" : word.getSenseKey().toString();

			case IDX_COLUMN_GLOSS:
				return word == null? "" : word.getSynset().getGloss();

			}
		}

		return null;
	}

	/**
	 * @param value whether to show context evidence as a green background
	 */
	public void setShowEvidence(boolean value) {
		// Takes effect on the next label request, since the viewer is not refreshed here.
		this.showEvidence = value;
	}

	/**
	 * @param value whether to show images next to the main column
	 */
	public void setShowImages(boolean value) {
		this.showImages = value;
	}

	/**
	 * Builds a comma-separated list of the word's lemma followed by its synonyms.
	 *
	 * @param word The word to get the information for.
	 * @return the text to display in the table, or an empty string for a null word.
	 */
	public static String getSynonymList(IWord word) {

		if (word == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		// The copy lets the word itself be removed without touching the synset's list. Remove
		// drops the first equal entry, so the lemma is printed once, first. For example, "car" in
		// the synset {car, auto, automobile} gives "car, auto, automobile".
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
		// Images are shown only when enabled, and only in the synonyms column.
		if (!showImages)
			return null;

		// only do this for the synonyms column
		switch(columnIndex) {
		case IDX_COLUMN_SYNONYM:
			break;
		default:
			return null;
		}

		if (element instanceof IDesc) {
			IDesc d = (IDesc)element;
			element = d.getData();
		}

		if (element instanceof ISenseAssignment) {
			ISenseAssignment	sense = (ISenseAssignment)element;
			// With no sense, pos stays null and the lookup returns null, because nothing is ever
			// stored under a null key.
			POS pos = null;

			if (sense.getSense()!=null)
				pos = sense.getSense().getPOS();
			Image image = images.get(pos);
			if (pos!=null && image==null) {
				String key = WordnetUIUtils.getIconGIFImageKey(pos);
				image = WordnetUIPlugin.getDefault().getImageRegistry().get(key);
				if (image!=null)
					images.put(pos,image);
			}
			return image;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element) {
		// Green marks a sense whose evidence is context evidence. Every other element keeps the
		// viewer's default background, as do all elements when showEvidence is off.
		if (element instanceof IDesc)
			element = ((IDesc)element).getData();
		if (showEvidence && element instanceof ISense) {
			ISense sa = (ISense)element;
			if (sa.getEvidence() instanceof IContextEvidence) {
				return green;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
	 */
	public Color getForeground(Object element) {
		return null;
	}

}
