/*
 * Wizard page that lists disambiguation items in a checkbox table where the user enables or
 * disables each one. It also offers a choice of presentation order, which re-sorts the list, and a
 * choice of disambiguation methods. One items list is the viewer input, the sort target and the
 * source of the "Selected" counter. Each check change is written back to the item's enabled flag,
 * and the counter counts those flags, so every handler updates viewer and model together.
 * createControl builds the table, then the counter labels, then the buttons and option groups,
 * because later parts attach listeners to the viewer and call the counter updaters.
 */
package edu.mit.wordnet.ui.wizards.pages;

import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.widgets.CheckOnDoubleClickListener;
import edu.mit.story.ui.widgets.CheckboxEnumGroup;
import edu.mit.story.ui.widgets.RadioButtonEnumGroup;
import edu.mit.wordnet.core.rep.sense.disambiguation.DisambiguationMethod;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;
import edu.mit.wordnet.core.rep.sense.disambiguation.PresentationOrder;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.label.WSDItemTableLabelProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class WSDPresentationOrderPage extends WizardPage {
	
	/**
	 * Value stored as the table's "name" data in createTable.
	 */
	public static final String WIDGET_Table_name = "PresentationOrderTable";
	
	RadioButtonEnumGroup<PresentationOrder> orderGroup;
	CheckboxEnumGroup<DisambiguationMethod> method;
	CheckboxTableViewer tableViewer;

	Label highCounter;
	Label selCounter;
	Button select;
	Button deselect;
	Button selectAll;
	Button deselectAll;
	/**
	 * Current order; it is set to SEQUENTIAL in the constructor and changed only through setOrder,
	 * which compares against it.
	 */
	PresentationOrder order = null;
	/**
	 * The caller's list, stored as is and shared as table input, counter source and sort target.
	 */
	List<IDisambiguationModel> items = null;

	public WSDPresentationOrderPage(List<IDisambiguationModel> items) {
		super("wsdPresentationOrderPage",
			WordnetUIMessages.PAGE_WSDPresentationOrder_title,
			StoryUIPlugin.getDefault().getImageRegistry().getDescriptor("wizban/importstory_wiz.gif"));
		// An empty list is rejected with IllegalArgumentException; a null list fails here with a
		// NullPointerException.
		if (items.isEmpty()) {
			throw new IllegalArgumentException();
		}
		order = PresentationOrder.SEQUENTIAL;
		this.items = items;
		this.setMessage(WordnetUIMessages.MSG_WSDWordSelection_message);
	}

	public void createControl(Composite parent) {
		Composite pageParent = new Composite(parent, SWT.NONE);
		pageParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns: the table and the button row span both, the note and the counters share one
		// row, and the order and method groups sit side by side in the last row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		pageParent.setLayout(layout);
		this.setControl(pageParent);

		// create table for user selection
		this.createTable(pageParent);

		// note label beneath the table
		Label note = new Label(pageParent, SWT.NONE);
		note.setText(WordnetUIMessages.MSG_WSDWordSelection_note);
		note.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// create counters for highlighted and selected items
		Composite counterParent = new Composite(pageParent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		counterParent.setLayoutData(gd);
		counterParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		layout = new GridLayout(2, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		counterParent.setLayout(layout);
		this.highCounter = new Label(counterParent, SWT.NONE);
		this.highCounter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.selCounter = new Label(counterParent, SWT.NONE);
		this.selCounter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// create buttons for checking and unchecking items
		this.createCheckButtons(pageParent);

		// create the methods and presentation order groups for user selection
		this.createOptionsGroups(pageParent);

		// Both counters are filled once so they show a value before any event, e.g. "Highlighted:
		// 0" and "Selected: 4/10" when 4 of 10 items start enabled.
		this.updateHighlightedCounter();
		this.updateSelectedCounter();
	}

	protected void createTable(Composite parent) {
		this.tableViewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		this.tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new WSDItemTableLabelProvider());
		tableViewer.setUseHashlookup(true);
		tableViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				Object element = event.getElement();
				// The new check state is written into the model because updateSelectedCounter
				// counts enabled flags, not viewer checks.
				if (element instanceof IDisambiguationModel) {
					((IDisambiguationModel) element).setEnabled(event.getChecked());
				}
				updateSelectedCounter();
			}
		});
		// Keeps the highlighted count in step with the row selection; createCheckButtons adds a
		// second selection listener that also toggles the Select and Deselect buttons.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				updateHighlightedCounter();
			}
		});

		Table table = tableViewer.getTable();
		table.setData("name", WIDGET_Table_name); //$NON-NLS-1$
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		table.setLayoutData(gd);
		table.addSelectionListener(new CheckOnDoubleClickListener());
		TableColumn column;

		column = new TableColumn(table, SWT.LEFT);
		column.setText("Token");

		column = new TableColumn(table, SWT.LEFT);
		column.setText("Stem");

		column = new TableColumn(table, SWT.LEFT);
		column.setText("Tag");
		
		column = new TableColumn(table, SWT.LEFT);
		column.setText("Tag Type");

		column = new TableColumn(table, SWT.LEFT);
		column.setText("Senses");

		column = new TableColumn(table, SWT.LEFT);
		column.setText("Position");

		// set up table layout
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(2));
		tableLayout.addColumnData(new ColumnWeightData(1));
		tableLayout.addColumnData(new ColumnWeightData(1));
		tableLayout.addColumnData(new ColumnWeightData(1));
		tableLayout.addColumnData(new ColumnWeightData(1));
		tableLayout.addColumnData(new ColumnWeightData(1));
		table.setLayout(tableLayout);

		// After the input is set, each row's check box is set from its item's enabled flag, so the
		// table starts in step with the model.
		this.tableViewer.setInput(this.items);
		for (IDisambiguationModel item : this.items) {
			this.tableViewer.setChecked(item, item.isEnabled());
		}
	}

	/**
	 * Uses tableViewer, so it must run after createTable; builds a four-column row of buttons
	 * spanning both page columns.
	 */
	protected void createCheckButtons(Composite parent) {
		// make a composite for the buttons
		Composite buttonParent = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		buttonParent.setLayoutData(gd);
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttonParent.setLayout(layout);

		// create button for selecting highlighted elements
		this.select = new Button(buttonParent, SWT.PUSH);
		this.select.setText("Select");
		// Select and Deselect start disabled; the selection listener below enables them only while
		// at least one row is highlighted.
		this.select.setEnabled(false);
		this.select.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = 
					SelectionUtils.castAsStructuredSelection(tableViewer.getSelection());
				// If the cast helper returns null, the handler returns and nothing is checked or
				// enabled.
				if (selection == null) {
					return;
				}
				Iterator<?> i = selection.iterator();
				while (i.hasNext()) {
					Object o = i.next();
					// Each highlighted item is both checked in the viewer and enabled in the
					// model, keeping the two in step; non-model elements are skipped.
					if (o instanceof IDisambiguationModel) {
						IDisambiguationModel item = (IDisambiguationModel)o;
						tableViewer.setChecked(item, true);
						item.setEnabled(true);
					}
				}
				// The highlight is cleared after it has been applied, and then the selected count
				// is refreshed.
				tableViewer.setSelection(null);
				updateSelectedCounter();
			}
		});

		// create button for deselecting highlighted elements
		this.deselect = new Button(buttonParent, SWT.PUSH);
		this.deselect.setText("Deselect");
		this.deselect.setEnabled(false);
		this.deselect.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = 
					SelectionUtils.castAsStructuredSelection(tableViewer.getSelection());
				if (selection == null) {
					return;
				}
				Iterator<?> i = selection.iterator();
				while (i.hasNext()) {
					Object o = i.next();
					if (o instanceof IDisambiguationModel) {
						IDisambiguationModel item = (IDisambiguationModel)o;
						tableViewer.setChecked(item, false);
						// Mirrors the Select handler: the row is unchecked and its item disabled
						// together.
						item.setEnabled(false);
					}
				}
				tableViewer.setSelection(null);
				updateSelectedCounter();
			}
		});

		// listen for changes in element highlighted so we can enable /
		// disable button
		this.tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = tableViewer.getSelection();
				// Both buttons follow one rule: enabled exactly when the selection is not empty.
				select.setEnabled(!selection.isEmpty());
				deselect.setEnabled(!selection.isEmpty());
				updateHighlightedCounter();
			}
		});
		
		// create button to select all
		this.selectAll = new Button(buttonParent, SWT.PUSH);
		this.selectAll.setText("&Select All");
		this.selectAll.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// setAllChecked changes only the viewer, so the loop sets every item's enabled
				// flag to match.
				tableViewer.setAllChecked(true);
				for (IDisambiguationModel item : items) {
					item.setEnabled(true);
				}
				updateSelectedCounter();
			}
		});

		// create button to deselect all
		this.deselectAll = new Button(buttonParent, SWT.PUSH);
		this.deselectAll.setText("&Deselect All");
		this.deselectAll.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// As with Select All, viewer and model are both cleared before the count is
				// redrawn.
				tableViewer.setAllChecked(false);
				for (IDisambiguationModel item : items) {
					item.setEnabled(false);
				}
				updateSelectedCounter();
			}
		});
	}

	protected void createOptionsGroups(Composite parent) {
		// create radio group for presentation order
		this.orderGroup = new RadioButtonEnumGroup<PresentationOrder>(PresentationOrder.class);
		orderGroup.setNumColumns(4);
		orderGroup.setGroupTitle("Presentation Order");
		orderGroup.setUseGroup(true);
		// The radio group starts on the current order, which is SEQUENTIAL unless setOrder has
		// already changed it.
		orderGroup.setValue(order);
		orderGroup.createComposite(parent, SWT.NONE);
		this.orderGroup.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		orderGroup.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				PresentationOrder newOrder = orderGroup.getValue();
				// Picking a radio button goes through setOrder, which does nothing if the chosen
				// order is already current.
				setOrder(newOrder);
			}
		});

		// create multi group for selection of different methods
		this.method = new CheckboxEnumGroup<DisambiguationMethod>(DisambiguationMethod.class);
		this.method.setUseGroup(true);
		this.method.setGroupTitle("Disambiguation Method");
		this.method.setNumColumns(1);
		// The method group gets no initial value here, so it starts with whatever
		// CheckboxEnumGroup sets by default.
		this.method.createComposite(parent, SWT.NONE);
		this.method.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	}

	/**
	 * Returns the methods ticked in the method group; the group exists only after createControl.
	 */
	public Set<DisambiguationMethod> getMethods() {
		return this.method.getValues();
	}

	/**
	 * Counts highlighted rows; when the cast helper gives null, the count shows as 0.
	 */
	protected void updateHighlightedCounter() {
		StringBuilder sb = new StringBuilder();
		sb.append("Highlighted: ");
		IStructuredSelection sel = SelectionUtils.castAsStructuredSelection(this.tableViewer.getSelection());
		if (sel == null) {
			sb.append("0");
		} else {
			sb.append(Integer.toString(sel.size()));
		}
		this.highCounter.setText(sb.toString());
	}

	/**
	 * Counts items whose enabled flag is set and shows it over the list size, e.g. 3 enabled out
	 * of 8 gives "Selected: 3/8".
	 */
	protected void updateSelectedCounter() {
		StringBuilder sb = new StringBuilder();
		sb.append("Selected: ");
		int i = 0;
		for (IDisambiguationModel item : this.items) {
			if (item.isEnabled()) {
				i += 1;
			}
		}
		sb.append(Integer.toString(i));
		sb.append("/");
		sb.append(Integer.toString(this.items.size()));
		this.selCounter.setText(sb.toString());
	}
	
	/**
	 * Returns false with no change when newOrder is the current order. Otherwise it stores the new
	 * order, has it sort the items list and refreshes the viewer, whose input is that same list,
	 * then returns true. tableViewer is used, so this must run after createControl.
	 */
	public boolean setOrder(PresentationOrder newOrder) {
		
		if (order == newOrder) {
			return false;
		}
		
		// set new order
		order = newOrder;
		order.sort(items);
		this.tableViewer.refresh();
			
		return true;
	}
}
