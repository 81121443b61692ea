/*
 * Shows the plug-in's shared relation-property manager in a seven-column tree, with Import and
 * Export buttons beside it. Import reads an XML file and hands the parsed document to the
 * manager's load, then refreshes the tree when load succeeds. Reading, parsing and validating each
 * report failure in their own error dialog. Export writes the manager's exported document to a
 * chosen file.
 */
package edu.mit.discourse.ui.widgets;

import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.content.RelPropContentProvider;
import edu.mit.discourse.ui.label.RelPropLabelProvider;
import edu.mit.discourse.ui.relprops.IRelPropManager;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.ui.content.IHasTreeViewer;

import java.io.FileReader;
import java.io.FileWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.w3c.dom.Document;

public class RelPropViewer extends Composite implements IHasTreeViewer {
	
	private TreeViewer viewer;
	
	public RelPropViewer(Composite parent, int style) {
		super(parent, style);
		// The label spans both columns; below it the tree fills the left column and the button
		// panel fills the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		createContents(this);
	}
	
	protected void createContents(Composite parent) {
		Label label = new Label(parent, SWT.NULL);
		label.setText("Relation Properties");
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		viewer = createTreeViewer(parent);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		viewer.setContentProvider(new RelPropContentProvider());
		viewer.setLabelProvider(new RelPropLabelProvider());
		// The input is the same manager instance that doImport loads into, so refreshing the
		// viewer shows the imported data.
		viewer.setInput(DiscourseUIPlugin.getDefault().getRelPropManager());
		Composite buttonPanel = new Composite(parent, SWT.NULL);
		buttonPanel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,true));
		GridLayout layout = new GridLayout();
		buttonPanel.setLayout(layout);
		createButtons(buttonPanel);
	}
	
	protected TreeViewer createTreeViewer(Composite parent) {
		TreeViewer result = new TreeViewer(parent, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
		Tree tree = result.getTree();
		tree.setLinesVisible(true);
		// Column widths are shared by weight, 4:3:2:2:3:2:4 out of 20; for example, "value" starts
		// at 4/20, or 20%, of the tree's width.
		TableLayout layout = new TableLayout();
		tree.setLayout(layout);
		tree.setHeaderVisible(true);
		TreeColumn tc;
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("value");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(4));
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("id");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(3));
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("auto");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(2));		
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("drop");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(2));
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("mirror of");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(3));
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("prefixes");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(2));
		tc = new TreeColumn(tree,SWT.NONE);
		tc.setText("description");
		tc.setResizable(true);
		layout.addColumnData(new ColumnWeightData(4));
		return result;
	}
	
	public TreeViewer getTreeViewer() {
		return viewer;
	}
	
	protected void createButtons(Composite parent) {
		Button importButton = new Button(parent,SWT.UP);
		// The ampersand makes the next letter the keyboard mnemonic.
		importButton.setText("&Import");
		importButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doImport();
			}
		});
		Button exportButton = new Button(parent,SWT.UP);
		exportButton.setText("&Export");
		exportButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doExport();
			}
		});
	}
	
	protected void doImport() {
		FileDialog chooser = new FileDialog(getShell(),SWT.OPEN);
		chooser.setText("Import Property Set");
		chooser.setFilterExtensions(new String[] {"*.xml"});
		// A null path means the dialog was cancelled.
		String path = chooser.open();
		if (path == null) return;
		Document doc = null;
		// Try-with-resources closes the reader even when parsing throws.
		try (FileReader reader = new FileReader(path)) {
			doc = XMLUtils.fromString(reader);
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,DiscourseUIPlugin.getDefault().getID(),e.getLocalizedMessage(),e);
			ErrorDialog.openError(getShell(),"Error Importing File","There was a problem opening the property file",status);
			return;
		}
		// A null document is reported separately from a read failure.
		if (doc == null) {
			IStatus status = new Status(IStatus.ERROR,DiscourseUIPlugin.getDefault().getID(),"Unable to create valid XML document from file");
			ErrorDialog.openError(getShell(),"Error Importing File","There was a problem parsing the property file",status);
			return;
		}
		try {
			IRelPropManager relPropManager = DiscourseUIPlugin.getDefault().getRelPropManager();
			// The tree is refreshed only when load reports a change.
			if (relPropManager.load(doc)) viewer.refresh();
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,DiscourseUIPlugin.getDefault().getID(),e.getLocalizedMessage(),e);
			ErrorDialog.openError(getShell(),"Error Importing File","There was a problem validating the property file",status);
		}
	}
	
	protected void doExport() {
		FileDialog chooser = new FileDialog(getShell(),SWT.SAVE);
		chooser.setText("Export Property Set");
		chooser.setFileName("relprops.xml");
		chooser.setFilterExtensions(new String[] {"*.xml"});
		String path = chooser.open();
		if (path == null) return;
		// For example, "props" becomes "props.xml", while "props.xml" is left as it is.
		if (!path.endsWith(".xml")) path += ".xml";
		try {
			Document doc = DiscourseUIPlugin.getDefault().getRelPropManager().export();
			FileWriter writer = new FileWriter(path);
			writer.append(XMLUtils.toString(doc));
			writer.close();
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,DiscourseUIPlugin.getDefault().getID(),e.getLocalizedMessage(),e);
			ErrorDialog.openError(getShell(),"Error Exporting File","There was a problem writing the property file",status);
		}
	}

}
