/*
 * Read-only table of an input's properties, one row per IProperty in the list the input returns,
 * with icon, Name and Value columns sharing one label provider. setInput records the element, then
 * hands its list to the table. Subclasses hook both steps and createActions, which runs at the end
 * of construction.
 */
package edu.mit.story.ui.widgets;

import edu.mit.story.core.property.IHasProperties;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.util.IHasRefresh;
import edu.mit.story.ui.label.PropertyTableLabelProvider;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class PropertyViewer<T extends IHasProperties> extends Composite implements IHasRefresh, IHasProperties {

	protected TableViewer tableViewer;
	protected TableViewerColumn keyColumn, valueColumn;
	
	protected T input;
	protected List<IProperty> properties;
	
	public PropertyViewer(Composite parent, int style) {
		super(parent, style);
		
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		
		// Table first, then actions, since actions attach to the table; both overridable calls run
		// before any subclass constructor body or field initializer.
		createControl(this);
		createActions();
	}
	
	public T getInput() {
		return input;
	}
	
	public void setInput(T element) {
		setElementInternal(element);
		// A null element empties the table with a null list; the element is stored while the old
		// list is still held.
		setListInternal(element == null ? null : element.getProperties());
	}

	protected void setElementInternal(T element) {
		input = element;
	}
	
	protected void setListInternal(List<IProperty> properties) {
		this.properties = properties;
		// The table shows the same list object held in properties, so changes to it appear after
		// refresh().
		tableViewer.setInput(properties);
	}
	
	protected void createControl(Composite parent) {
		createTableViewer(parent);
	}
	
	protected TableViewer createTableViewer(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new ArrayContentProvider());
		CellLabelProvider lp = new PropertyTableLabelProvider();
		
		TableViewerColumn iconColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		iconColumn.getColumn().setResizable(false);
		iconColumn.setLabelProvider(lp);
		
		// Subclasses edit by column index, relying on icon 0, Name 1, Value 2.
		keyColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		keyColumn.getColumn().setText("Name");
		keyColumn.setLabelProvider(lp);
		
		valueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		valueColumn.getColumn().setText("Value");
		valueColumn.setLabelProvider(lp);
		
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		TableLayout tableLayout = new TableLayout();
		// A fixed 16-pixel icon column; Name and Value split the remaining width equally through
		// equal weights.
		tableLayout.addColumnData(new ColumnPixelData(16, false));
		tableLayout.addColumnData(new ColumnWeightData(20));
		tableLayout.addColumnData(new ColumnWeightData(20));
		table.setLayout(tableLayout);
		
		return tableViewer;
	}
	
	protected void createActions() {
		// NOP
	}
	
	public TableViewer getTableViewer() {
		return tableViewer;
	}
	
	public void refresh() {
		getTableViewer().refresh();
	}

	/**
	 * Returns the held list itself; it is null before setInput and after a null input.
	 */
	public List<IProperty> getProperties() {
		return properties;
	}
	
}
