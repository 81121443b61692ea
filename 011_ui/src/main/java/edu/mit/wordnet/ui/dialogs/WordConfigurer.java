/*
 * Prepares a table for a list viewer with a visible header and a "Word" column and a "Gloss"
 * column, then returns the label provider that fills them.
 */
package edu.mit.wordnet.ui.dialogs;

import edu.mit.story.ui.viewers.IListViewerConfigurer;
import edu.mit.wordnet.ui.label.WordLabelProvider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows words in two columns: the word with its synonyms, and the gloss.
 */
public class WordConfigurer implements IListViewerConfigurer {

	public ITableLabelProvider configure(Table table) {
		table.setHeaderVisible(true);
		// The columns are created in this order, so they get indices 0 and 1. The
		// WordLabelProvider column constants used below must name these indices for each width to
		// land on its intended column.
		new TableColumn(table, SWT.LEFT).setText("Word");
		new TableColumn(table, SWT.LEFT).setText("Gloss");
		table.getColumn(WordLabelProvider.IDX_COLUMN_SYNONYM).setWidth(200);
		table.getColumn(WordLabelProvider.IDX_COLUMN_GLOSS).setWidth(500);
		return new WordLabelProvider();
	}
}
