/*
 * Lets the user build the model's list of target files and pick its output folder through Add,
 * Remove and Browse buttons, each of which changes only the model. The page reads back from the
 * model in updateFromModel, called once at creation and then by a change listener that is added in
 * createControl and removed when the composite is disposed. Both the message shown and
 * completeness come from the model's message type, so an empty target list or missing output only
 * blocks the page if the model reports it as an error.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.core.datamodel.IBatchTargetModel;
import edu.mit.story.ui.controllers.IBatchTargetController;
import edu.mit.story.ui.dialogs.ExtensionFileFilter;
import edu.mit.story.ui.dialogs.WorkspaceFileSelectionDialog;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for choosing the target files of a batch operation and the folder its output goes to. It
 * shows the model's message, and is complete when the model has no error.
 */
public class SelectTargetBatchPage extends WizardPage {

	public static final String NAME = SelectTargetBatchPage.class.getSimpleName();

	protected final IBatchTargetController<? extends IBatchTargetModel> controller;

	protected ListViewer targetList;
	protected Text outputBox;

	/**
	 * Guards on the output box so updates are skipped before createControl has built the controls
	 * and after they are disposed.
	 */
	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (outputBox != null && !outputBox.isDisposed())
				updateFromModel();
		}
	};

	public SelectTargetBatchPage(IBatchTargetController<? extends IBatchTargetModel> controller) {
		super(NAME);
		if (controller == null)
			throw new NullPointerException();
		this.controller = controller;
		setTitle("Select Targets");
		// With an extension such as txt, the description reads "Choose the .txt files ...".
		setDescription("Choose the ." + controller.getFileExtension()
				+ " files to process and the folder to write the stories to.");
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: a label, the main control, then its buttons, for both the Targets and the
		// Output row.
		composite.setLayout(new GridLayout(3, false));
		setControl(composite);

		Label label = new Label(composite, SWT.NONE);
		label.setText("Targets");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		targetList = new ListViewer(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		targetList.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		targetList.setContentProvider(new ArrayContentProvider());
		targetList.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((IFile) element).getFullPath().toString();
			}
		});
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout());
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		createButton(buttons, "&Add...").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addTargets();
			}
		});
		createButton(buttons, "&Remove").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection sel = (IStructuredSelection) targetList.getSelection();
				// Removes the selected files from the model's targets; the list shows the change
				// only once the model reports it and updateFromModel runs.
				controller.getModel().getTargets().removeAll(sel.toList());
			}
		});

		new Label(composite, SWT.NONE).setText("Output");
		outputBox = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		outputBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createButton(composite, "&Browse...").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setText("Output");
				// The folder dialog opens at the workspace root's location on disk; a cancelled
				// dialog returns null and leaves the output as it is.
				dialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
				String path = dialog.open();
				if (path != null)
					controller.getModel().setOutput(new File(path));
			}
		});

		controller.getModel().addChangeListener(listener);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				controller.getModel().removeChangeListener(listener);
			}
		});
		updateFromModel();
	}

	/**
	 * Push buttons fill their cell's width and sit at its top, so stacked buttons share one width.
	 */
	private static Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		return button;
	}

	/**
	 * Lets the user pick files of the workspace, and adds those with the controller's extension.
	 */
	protected void addTargets() {
		WorkspaceFileSelectionDialog dialog = new WorkspaceFileSelectionDialog(getShell());
		dialog.setAllowMultiple(true);
		// The dialog offers only files with the controller's extension, and may return several.
		dialog.addFilter(new ExtensionFileFilter(null, new String[] { controller.getFileExtension() }));
		if (dialog.open() != Window.OK)
			return;
		// Each picked item is handed to the controller as an IResource, and the controller decides
		// what it adds to the model; cancelling adds nothing.
		for (Object o : dialog.getResult())
			controller.addAllTargets((IResource) o);
	}

	/**
	 * Shows the model's targets, output folder and message.
	 */
	protected void updateFromModel() {
		IBatchTargetModel model = controller.getModel();
		// The list is given a fresh array of the targets on each update, so it matches the model's
		// collection as it is now.
		targetList.setInput(model.getTargets().toArray());
		File output = model.getOutputFile();
		String path = (output == null) ? "" : output.getAbsolutePath();
		// The text is only written when it differs from the path shown, so unchanged updates leave
		// the box alone; no output file shows as an empty box.
		if (!outputBox.getText().equals(path))
			outputBox.setText(path);
		int type = model.getMessageType();
		setMessage(type == IMessageProvider.NONE ? null : model.getMessage(), type);
		setPageComplete(type != IMessageProvider.ERROR);
	}
}
