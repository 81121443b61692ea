/*
 * Wizard page that asks for an existing source file and a new export file path, each entered in a
 * path group with its own validator. Both groups are added to one MessageProviderManager, which is
 * built with this page as its ChangeListener. stateChanged reads the manager's combined message
 * type and message to set page completion and the banner text. The two getters return the chosen
 * paths and only work once createControl has built the groups.
 */
package edu.mit.wordnet.ui.wizards.pages;

import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.core.validation.ExistingFileValidator;
import edu.mit.story.core.validation.FilePathValidator;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.widgets.NewPathSpecificationGroup;
import edu.mit.story.ui.widgets.PathSpecificationGroup;
import edu.mit.wordnet.ui.WordnetUIMessages;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ExportWSDDataPage extends WizardPage implements ChangeListener {

	public final static String NAME = StringUtils
			.getClassName(ExportWSDDataPage.class);
	Composite topGroup;
	PathSpecificationGroup storyGroup;
	NewPathSpecificationGroup exportGroup;
	MessageProviderManager manager;

	public ExportWSDDataPage() {
		super(NAME);
		this.setTitle(WordnetUIMessages.WIZARD_PAGE_SpecifyWSDDataExportFile_title);
		this.setDescription(WordnetUIMessages.WIZARD_PAGE_SpecifyWSDDataExportFile_desc);
	}

	public void createControl(Composite parent) {
		// init manager
		IMessageProvider message = new Message(this.getDescription(),
				IMessageProvider.NONE);
		this.manager = new MessageProviderManager(message, this);

		// set content
		this.topGroup = new Composite(parent, SWT.NONE);
		this.topGroup.setLayout(new GridLayout());
		this.topGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));
		this.topGroup.setFont(parent.getFont());
		// The top composite becomes the page control before any child group is added to it.
		this.setControl(this.topGroup);

		// create component for story
		this.storyGroup = new PathSpecificationGroup(this.topGroup,
				"Source File:", new ExistingFileValidator());
		this.storyGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		// Adding the group to the manager makes its ExistingFileValidator result count toward the
		// page's overall message and completion.
		this.manager.add(this.storyGroup);

		// create component for export file
		this.exportGroup = new NewPathSpecificationGroup(this.topGroup,
				"Export File:", new FilePathValidator());
		this.exportGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		// The export path uses a FilePathValidator rather than an existence check, since the file
		// is to be created.
		this.manager.add(this.exportGroup);
	}

	/**
	 * Only an ERROR type blocks completion; warnings or info still allow the user to go on, and
	 * their text is shown in the top bar.
	 */
	public void stateChanged(ChangeEvent event) {
		// resolve page complete
		this
				.setPageComplete(this.manager.getMessageType() != IMessageProvider.ERROR);

		// update top bar
		this.setMessage(this.manager.getMessage(), this.manager.getMessageType());
	}

	/**
	 * storyGroup is assigned only in createControl, so this must be called after the page control
	 * is built.
	 */
	public IPath getSourceFile() {
		return this.storyGroup.getFilePath();
	}

	/**
	 * Same rule as getSourceFile: exportGroup exists only after createControl.
	 */
	public IPath getExportFile() {
		return this.exportGroup.getFilePath();
	}
}
