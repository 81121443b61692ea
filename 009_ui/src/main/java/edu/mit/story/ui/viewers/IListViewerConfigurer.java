package edu.mit.story.ui.viewers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.widgets.Table;

/**
 * Sets up the table of a {@link ListViewerComponent} for one kind of item.
 */
public interface IListViewerConfigurer {

	/**
	 * Creates the columns of the table (none for a single one) and returns the label provider of
	 * its rows, which the component disposes with the table.
	 */
	ITableLabelProvider configure(Table table);
}
