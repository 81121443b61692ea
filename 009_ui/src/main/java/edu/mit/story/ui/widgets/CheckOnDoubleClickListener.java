package edu.mit.story.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Toggles the check box of a row of a check table on a double click (or Enter), as if the box
 * itself were clicked: the table's listeners, a CheckboxTableViewer's among them, are told.
 */
public class CheckOnDoubleClickListener extends SelectionAdapter {

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		if (!(e.item instanceof TableItem))
			return;
		TableItem item = (TableItem) e.item;
		Table table = item.getParent();
		if ((table.getStyle() & SWT.CHECK) == 0)
			return;
		item.setChecked(!item.getChecked());
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, event);
	}
}
