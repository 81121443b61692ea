package edu.mit.wordnet.ui.label;

import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for model information for words to be disambiguated.
 *
 */
public class WSDItemTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	/** The index of the column containing the word */
	public static final int IDX_Token = 0;
	/** The index of the column containing the stem */
	public static final int IDX_Stem = 1;
	/** The index of the tag column */
	public static final int IDX_Tag = 2;
	/** The index of the tag name column */
	public static final int IDX_TagName = 3;
	/** The index of the sense count column */
	public static final int IDX_NumSenses = 4;
	/** The index of the word's position column */
	public static final int IDX_Position = 5;


	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {

		// Only disambiguation models get text. Any other element, or an unknown column index,
		// yields null.
		if (element instanceof IDisambiguationModel) {
			IDisambiguationModel item = (IDisambiguationModel)element;
			switch (columnIndex) {
			case IDX_Token:
				return item.getModelInfo().getBaseToken().getSurface();
			case IDX_Stem:
				// The stem cell stays empty when the model info reports the word as root.
				return item.getModelInfo().isRoot()? null : item.getModelInfo().getBaseForm();
			case IDX_Tag:
				return item.getModelInfo().getPosTag().getTag().getTagString();
			case IDX_TagName:
				return item.getModelInfo().getPosTag().getTag().getName();
			case IDX_NumSenses:
				// Count of candidate senses held by the model, for example "3".
				return Integer.toString(item.getSenses().size());
			case IDX_Position:
				// Start and right offsets joined by a dash, for example "12-17".
				return item.getOffset()+"-"+item.getRightOffset();
			}
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
