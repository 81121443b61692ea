package edu.mit.story.ui.viewers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * A single-selection list of items in a table: the history items on top, then a separator row
 * (drawn as a line, while there is history), then the results, which a background job may append
 * little by little. The history and results may be changed from any thread; the table shows the
 * changes when items are added or {@link #finalizeDisplay()} is called, so clearing the lists
 * before a new search does not blank the table in between.
 * 
 * @param <T> the type of the items
 */
public class ListViewerComponent<T> extends Composite {

	/** The row between the history and the results. */
	private static final Object SEPARATOR = new Object();

	private final Table table;
	private final ITableLabelProvider labelProvider;
	private final Display display;

	// Shared with other threads, guarded by lock.
	private final Object lock = new Object();
	private final List<T> history = new ArrayList<T>();
	private final List<T> results = new ArrayList<T>();
	/** Counts the changes that remove rows; the table is rebuilt when the count has changed. */
	private int resets = 0;
	private boolean refreshPending = false;

	// Used in the UI thread only: the rows the table shows.
	private final List<Object> rows = new ArrayList<Object>();
	private int shownResets = -1;
	private int shownResults = 0;
	private int separatorIndex = -1;

	/** How many rows fit in the table; measured when it is resized. */
	private volatile int visibleRows = 1;

	/**
	 * @param style the style of the table, to which SWT.VIRTUAL, SWT.SINGLE and
	 *            SWT.FULL_SELECTION are added
	 */
	public ListViewerComponent(Composite parent, int style, IListViewerConfigurer configurer) {
		super(parent, SWT.NONE);
		display = parent.getDisplay();
		setLayout(new FillLayout());
		table = new Table(this, style | SWT.VIRTUAL | SWT.SINGLE | SWT.FULL_SELECTION);
		labelProvider = configurer.configure(table);
		table.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				fillItem((TableItem) event.item, event.index);
			}
		});
		table.addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				if (event.item.getData() != SEPARATOR)
					return;
				Rectangle cell = (table.getColumnCount() == 0) ? table.getClientArea()
						: ((TableItem) event.item).getBounds(event.index);
				int y = event.y + event.height / 2;
				event.gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				event.gc.drawLine(cell.x, y, cell.x + cell.width, y);
			}
		});
		table.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				visibleRows = Math.max(1, table.getClientArea().height / table.getItemHeight());
			}
		});
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				labelProvider.dispose();
			}
		});
	}

	public Table getTable() {
		return table;
	}

	/**
	 * The index of the separator row, or -1 when there is no history.
	 */
	public int getSeparatorIndex() {
		return separatorIndex;
	}

	public void setHistory(Collection<? extends T> items) {
		synchronized (lock) {
			history.clear();
			history.addAll(items);
			resets++;
		}
		scheduleRefresh();
	}

	public void clearHistory() {
		synchronized (lock) {
			history.clear();
			resets++;
		}
	}

	public void clearResults() {
		synchronized (lock) {
			results.clear();
			resets++;
		}
	}

	/**
	 * Appends copies of the items to the results.
	 */
	public void appendResultItems(Collection<? extends T> items) {
		if (items.isEmpty())
			return;
		synchronized (lock) {
			results.addAll(items);
		}
		scheduleRefresh();
	}

	/**
	 * Whether the table already has a screenful of items, so that more can be gathered before they
	 * are shown.
	 */
	public boolean canWait() {
		synchronized (lock) {
			return history.size() + results.size() >= visibleRows;
		}
	}

	/**
	 * Shows the current history and results.
	 */
	public void finalizeDisplay() {
		scheduleRefresh();
	}

	public void addSelectionListener(SelectionListener listener) {
		table.addSelectionListener(listener);
	}

	public boolean selectionExists() {
		return getSelection() != null;
	}

	/**
	 * The selected item, or null when none or the separator is selected.
	 */
	@SuppressWarnings("unchecked")
	public T getSelection() {
		int index = table.getSelectionIndex();
		if (index < 0 || index >= rows.size() || rows.get(index) == SEPARATOR)
			return null;
		return (T) rows.get(index);
	}

	private void scheduleRefresh() {
		synchronized (lock) {
			if (refreshPending)
				return;
			refreshPending = true;
		}
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	/**
	 * Brings the rows up to date: appends new results, or rebuilds them after rows were removed.
	 */
	private void refresh() {
		List<T> added;
		boolean rebuild;
		synchronized (lock) {
			refreshPending = false;
			if (isDisposed())
				return;
			rebuild = (resets != shownResets);
			if (rebuild) {
				rows.clear();
				rows.addAll(history);
				separatorIndex = history.isEmpty() ? -1 : rows.size();
				if (separatorIndex >= 0)
					rows.add(SEPARATOR);
				shownResets = resets;
				shownResults = 0;
			}
			added = new ArrayList<T>(results.subList(shownResults, results.size()));
			shownResults = results.size();
		}
		rows.addAll(added);
		if (rebuild) {
			table.deselectAll();
			table.clearAll();
		}
		table.setItemCount(rows.size());
	}

	private void fillItem(TableItem item, int index) {
		// Rows being removed may ask for data too.
		if (index >= rows.size())
			return;
		Object row = rows.get(index);
		item.setData(row);
		if (row == SEPARATOR)
			return;
		int columns = Math.max(1, table.getColumnCount());
		for (int column = 0; column < columns; column++) {
			String text = labelProvider.getColumnText(row, column);
			item.setText(column, (text == null) ? "" : text);
			item.setImage(column, labelProvider.getColumnImage(row, column));
		}
	}
}
