/*
 * Shows and edits a source, a target and two annotator tags held by a controller's model. Files
 * change only through the browse buttons, which hand the chosen file to the controller; tags are
 * written straight to the model. A change listener added in createControl refreshes every box, the
 * message and page completion from the model, and is removed when the composite is disposed. Each
 * row fills the four grid columns: label, box and two buttons, or label and a box spanning three.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.core.datamodel.IResourcePairModel;
import edu.mit.story.ui.controllers.IResourcePairController;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for choosing a source and a target (each a story file or a folder of the workspace) and the
 * tags that name their annotators. It shows the model's message, and is complete when the model
 * has no error. The page's composite has four columns.
 */
public class ResourcePairSelectionPage extends WizardPage {

	public static final String NAME = ResourcePairSelectionPage.class.getSimpleName();

	/**
	 * The controller is required; the constructor rejects null so later calls on it cannot fail.
	 */
	protected final IResourcePairController<? extends IResourcePairModel> controller;

	protected Text sourceBox;
	protected Text targetBox;
	protected Text sourceTagBox;
	protected Text targetTagBox;

	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// Model events that arrive before the control exists or after it is disposed are
			// ignored.
			if (getControl() != null && !getControl().isDisposed())
				updateFromModel();
		}
	};

	public ResourcePairSelectionPage(IResourcePairController<? extends IResourcePairModel> controller) {
		this(NAME, controller);
	}

	public ResourcePairSelectionPage(String pageName, IResourcePairController<? extends IResourcePairModel> controller) {
		super(pageName);
		if (controller == null)
			throw new NullPointerException();
		this.controller = controller;
		setTitle("Select Source and Target");
		setDescription("Choose the stories of two annotators (files or folders) and name the annotators.");
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));
		setControl(composite);

		sourceBox = createResourceRow(composite, "Source", true);
		targetBox = createResourceRow(composite, "Target", false);
		sourceTagBox = createTagRow(composite, "Source tag", true);
		targetTagBox = createTagRow(composite, "Target tag", false);

		controller.getModel().addChangeListener(listener);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Removing the listener on dispose keeps the model from updating disposed widgets.
				controller.getModel().removeChangeListener(listener);
			}
		});
		updateFromModel();
	}

	private Text createResourceRow(Composite parent, final String name, final boolean source) {
		new Label(parent, SWT.NONE).setText(name);
		// Read-only: the box only shows what the model holds after a browse.
		Text box = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		box.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createBrowseButton(parent, "&File...", name, source, false);
		createBrowseButton(parent, "F&older...", name, source, true);
		return box;
	}

	private void createBrowseButton(Composite parent, String label, final String name, final boolean source,
			final boolean directory) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				File file = selectFile(name, directory);
				if (file == null)
					return;
				// The controller returns false when it refuses the file. An accepted file reaches
				// the box through the model's change event, not from here.
				boolean taken = source ? controller.setSource(file) : controller.setTarget(file);
				if (!taken)
					MessageDialog.openError(getShell(), name, file.getPath()
							+ " is not a story file or a folder of the workspace.");
			}
		});
	}

	private Text createTagRow(Composite parent, String name, final boolean source) {
		new Label(parent, SWT.NONE).setText(name);
		final Text box = new Text(parent, SWT.BORDER);
		box.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		box.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				IResourcePairModel model = controller.getModel();
				String tag = source ? model.getSourceTag() : model.getTargetTag();
				// updateFromModel's setText also fires this listener. Returning when the text
				// already equals the model's tag stops it from writing the same value back.
				if (tag.equals(box.getText()))
					return;
				if (source)
					model.setSourceTag(box.getText());
				else
					model.setTargetTag(box.getText());
			}
		});
		return box;
	}

	/**
	 * Asks the user for a folder or a file, starting in the workspace; null if cancelled.
	 */
	protected File selectFile(String title, boolean directory) {
		// Both dialogs open in the workspace root's location in the file system.
		String start = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		String path;
		if (directory) {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			dialog.setText(title);
			dialog.setFilterPath(start);
			path = dialog.open();
		} else {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText(title);
			dialog.setFilterPath(start);
			// Story files are listed first, and "*" still allows any other file.
			dialog.setFilterExtensions(new String[] { "*.sty", "*" });
			path = dialog.open();
		}
		return (path == null) ? null : new File(path);
	}

	/**
	 * Shows the model's files, tags and message.
	 */
	protected void updateFromModel() {
		IResourcePairModel model = controller.getModel();
		setText(sourceBox, model.getSourceFile());
		setText(targetBox, model.getTargetFile());
		setText(sourceTagBox, model.getSourceTag());
		setText(targetTagBox, model.getTargetTag());
		int type = model.getMessageType();
		// A message type of NONE clears the message; any other type shows the model's message with
		// that type.
		setMessage(type == IMessageProvider.NONE ? null : model.getMessage(), type);
		// The page is complete for warnings and information, not only when there is no message.
		setPageComplete(type != IMessageProvider.ERROR);
	}

	private static void setText(Text box, Object value) {
		// A File is shown by its absolute path, null as an empty box, anything else by toString.
		String text = (value == null) ? "" : (value instanceof File) ? ((File) value).getAbsolutePath() : value
				.toString();
		// Text is set only when it differs, which avoids needless modify events and keeps the
		// caret of a box being typed in.
		if (!box.getText().equals(text))
			box.setText(text);
	}
}
