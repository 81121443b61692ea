/*
 * Shows every cell of the model's pair table as a checkbox row and keeps rows and table in step
 * both ways. A tick is written straight into the table, and each change the model reports rebuilds
 * the rows and ticks from the table. The model listener is added in createControl and removed when
 * the page's composite is disposed. The page is complete only while the model reports no error and
 * at least one pair is ticked.
 */
package edu.mit.story.ui.wizards.page;

import com.google.common.collect.Table;

import edu.mit.story.core.datamodel.IBatchPairModel;
import edu.mit.story.ui.controllers.IResourcePairController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page for ticking the pairs of files, source and target, to process: one checkbox row per pair
 * of the model's table.
 */
public class ResourcePairsPage extends WizardPage {

	public static final String NAME = ResourcePairsPage.class.getSimpleName();

	protected final IResourcePairController<? extends IBatchPairModel> controller;

	protected CheckboxTableViewer viewer;

	/**
	 * Ignores model changes before createControl has made the viewer and after its control is
	 * disposed, so no update touches a missing or dead widget.
	 */
	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (viewer != null && !viewer.getControl().isDisposed())
				updateFromModel();
		}
	};

	public ResourcePairsPage(IResourcePairController<? extends IBatchPairModel> controller) {
		super(NAME);
		// The controller is used at every step, so a null one is refused at once.
		if (controller == null)
			throw new NullPointerException();
		this.controller = controller;
		setTitle("Select File Pairs");
		setDescription("Tick the pairs of files, source and target, to process.");
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		setControl(composite);

		viewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.SINGLE);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new LabelProvider() {
			@SuppressWarnings("unchecked")
			public String getText(Object element) {
				// Each row is an immutable entry of a cell's row key and column key, built in
				// updateFromModel; the row key's path is shown left of the arrow and the column
				// key's right of it.
				Map.Entry<IFile, IFile> pair = (Map.Entry<IFile, IFile>) element;
				return pair.getKey().getFullPath() + "  \u2192  " + pair.getValue().getFullPath();
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {
			@SuppressWarnings("unchecked")
			public void checkStateChanged(CheckStateChangedEvent event) {
				Map.Entry<IFile, IFile> pair = (Map.Entry<IFile, IFile>) event.getElement();
				// Writes the new tick as the cell's value, replacing the old one, so the table
				// stays the one record of which pairs are ticked.
				controller.getModel().getResourcePairs().put(pair.getKey(), pair.getValue(), event.getChecked());
			}
		});

		controller.getModel().addChangeListener(listener);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				controller.getModel().removeChangeListener(listener);
			}
		});
		// Fills the rows once now, since the listener only reacts to later model changes.
		updateFromModel();
	}

	/**
	 * Shows the pairs of the model with their ticks, and the model's message.
	 */
	protected void updateFromModel() {
		IBatchPairModel model = controller.getModel();
		List<Map.Entry<IFile, IFile>> pairs = new ArrayList<Map.Entry<IFile, IFile>>();
		List<Map.Entry<IFile, IFile>> ticked = new ArrayList<Map.Entry<IFile, IFile>>();
		for (Table.Cell<IFile, IFile, Boolean> cell : model.getResourcePairs().cellSet()) {
			Map.Entry<IFile, IFile> pair = new AbstractMap.SimpleImmutableEntry<IFile, IFile>(cell.getRowKey(),
					cell.getColumnKey());
			pairs.add(pair);
			if (cell.getValue())
				ticked.add(pair);
		}
		// Entries and lists compare by content, so the input is only replaced when the pairs or
		// their order have changed; a changed tick alone only updates the checks.
		if (!pairs.equals(viewer.getInput()))
			viewer.setInput(pairs);
		viewer.setCheckedElements(ticked.toArray());
		int type = model.getMessageType();
		setMessage(type == IMessageProvider.NONE ? null : model.getMessage(), type);
		// Example: with no error and two of three pairs ticked the page is complete; untick both
		// and it is not, whatever the message.
		setPageComplete(type != IMessageProvider.ERROR && !ticked.isEmpty());
	}
}
