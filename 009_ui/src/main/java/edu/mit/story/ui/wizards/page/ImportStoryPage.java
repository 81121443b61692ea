/*
 * Collects the folder, file name, text source and header tags of a new story. setSelection and
 * setFilename may run before createControl; they store values in fields that createControl copies
 * into the boxes. Every edit, source change or radio switch runs validate, which shows the first
 * problem found and sets page completion. The getters read the widgets directly and so work only
 * after createControl.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.core.validation.ExistingFileValidator;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.widgets.PathSpecificationGroup;
import edu.mit.story.ui.widgets.StoryMetadataGroup;

import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * Page for a new story file: the folder and name of the file, its text (typed or imported from a
 * text file) and the title, source and annotator written in its header.
 */
public class ImportStoryPage extends WizardPage {

	public static final String NAME = ImportStoryPage.class.getSimpleName();

	public static final String STORY_EXTENSION = "sty";

	/**
	 * These fields hold only values given before the controls exist. Afterwards the text boxes are
	 * the source of truth.
	 */
	private String containerName = "";
	private String filename = "";

	private Text containerBox;
	private Text filenameBox;
	private Button typeButton;
	private Text textBox;
	private PathSpecificationGroup sourceGroup;
	private StoryMetadataGroup metadataGroup;

	public ImportStoryPage() {
		super(NAME);
		setTitle("New Story");
		setDescription("Create a story file from typed text or from a text file.");
		setImageDescriptor(StoryUIPlugin.getDefault().getImageRegistry().getDescriptor("wizban/importstory_wiz.gif"));
		// The page stays incomplete until validate finds no problem.
		setPageComplete(false);
	}

	/**
	 * Takes the folder of the first selected resource as the folder of the new file.
	 */
	public void setSelection(IStructuredSelection selection) {
		if (selection == null || selection.isEmpty())
			return;
		Object first = selection.getFirstElement();
		// Accepts a resource itself or anything adaptable to one. Any other first element leaves
		// the folder unchanged.
		IResource resource = (first instanceof IResource) ? (IResource) first
				: (first instanceof IAdaptable) ? ((IAdaptable) first).getAdapter(IResource.class) : null;
		if (resource == null)
			return;
		// A selected file gives its parent: selecting /P/stories/a.sty makes the folder
		// /P/stories.
		IContainer container = (resource instanceof IContainer) ? (IContainer) resource : resource.getParent();
		containerName = container.getFullPath().toString();
		if (containerBox != null)
			containerBox.setText(containerName);
	}

	public void setFilename(String filename) {
		this.filename = (filename == null) ? "" : filename;
		if (filenameBox != null)
			filenameBox.setText(this.filename);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		setControl(composite);
		ModifyListener validator = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};

		new Label(composite, SWT.NONE).setText("Folder");
		containerBox = new Text(composite, SWT.BORDER);
		containerBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		containerBox.setText(containerName);
		containerBox.addModifyListener(validator);
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("&Browse...");
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(),
						ResourcesPlugin.getWorkspace().getRoot(), false, "Select the folder of the new story:");
				// The dialog returns workspace paths. Only the first is used, and a cancel leaves
				// the box unchanged.
				if (dialog.open() == Window.OK && dialog.getResult().length > 0)
					containerBox.setText(((IPath) dialog.getResult()[0]).toString());
			}
		});

		new Label(composite, SWT.NONE).setText("File name");
		filenameBox = new Text(composite, SWT.BORDER);
		filenameBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		filenameBox.setText(filename);
		filenameBox.addModifyListener(validator);

		typeButton = new Button(composite, SWT.RADIO);
		typeButton.setText("&Type the text:");
		typeButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
		// Typed text is the default, which is why the source group is disabled below. SWT also
		// sends a selection event to the radio that loses selection, so this single listener
		// handles both switches.
		typeButton.setSelection(true);
		textBox = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		data.heightHint = 120;
		textBox.setLayoutData(data);
		textBox.addModifyListener(validator);

		final Button importButton = new Button(composite, SWT.RADIO);
		importButton.setText("&Import a text file:");
		importButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
		sourceGroup = new PathSpecificationGroup(composite, null, new ExistingFileValidator(false));
		sourceGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		sourceGroup.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				validate();
			}
		});
		typeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				textBox.setEnabled(typeButton.getSelection());
				sourceGroup.setEnabled(!typeButton.getSelection());
				validate();
			}
		});
		sourceGroup.setEnabled(false);

		metadataGroup = new StoryMetadataGroup(composite);
		metadataGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Validating once here shows the first missing entry as soon as the page appears.
		validate();
	}

	/**
	 * The workspace path of the new file; ".sty" is added to a name without it.
	 */
	public IPath getFilePath() {
		String name = filenameBox.getText().trim();
		// A folder "P/stories" and name "tale" give /P/stories/tale.sty. "tale.STY" is kept as it
		// is, and "tale.txt" becomes "tale.txt.sty".
		IPath path = new Path(containerBox.getText().trim()).makeAbsolute().append(name);
		return STORY_EXTENSION.equalsIgnoreCase(path.getFileExtension()) ? path : path.addFileExtension(STORY_EXTENSION);
	}

	/**
	 * The file system path of the text file to import, or null when the text is typed.
	 */
	public IPath getSourcePath() {
		// In import mode this returns whatever the source group holds; findError has already
		// rejected it if the group reports an error.
		return typeButton.getSelection() ? null : sourceGroup.getFilePath();
	}

	/**
	 * The typed text.
	 */
	public String getText() {
		return textBox.getText();
	}

	/**
	 * The header entries (title, source, annotator) that are filled in.
	 */
	public Map<String, String> getTags() {
		return metadataGroup.getTags();
	}

	/**
	 * Shows the first problem with the entries, and completes the page when there is none.
	 */
	protected void validate() {
		String error = findError();
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * Checks in order, stopping at the first problem: folder given, folder exists, file name
	 * given, file name valid, file not yet present, then text or source. The result is null only
	 * when every check passes.
	 */
	private String findError() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String container = containerBox.getText().trim();
		if (container.length() == 0)
			return "Enter the folder of the new story";
		IResource folder = root.findMember(new Path(container));
		// findMember returns null for a missing path, which fails the instanceof test. The
		// workspace root and closed projects cannot hold the file.
		if (!(folder instanceof IContainer) || folder.getType() == IResource.ROOT || !folder.isAccessible())
			return "The folder " + container + " does not exist in an open project";
		String name = filenameBox.getText().trim();
		if (name.length() == 0)
			return "Enter the name of the new story file";
		// A valid segment is a single name, so a name holding a path separator such as "a/b" is
		// rejected.
		if (!new Path("").isValidSegment(name))
			return "The file name " + name + " is not valid";
		// The check uses the path with ".sty" added, the same file that will be created.
		if (root.getFile(getFilePath()).exists())
			return "The file " + getFilePath() + " already exists";
		if (typeButton.getSelection()) {
			if (textBox.getText().trim().length() == 0)
				return "Type the text of the story";
		} else if (sourceGroup.getMessageType() == IMessageProvider.ERROR) {
			return sourceGroup.getMessage();
		}
		return null;
	}
}
