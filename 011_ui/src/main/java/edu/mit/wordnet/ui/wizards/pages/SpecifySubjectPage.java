/*
 * Wizard page that collects a subject ID and a task ID in two number inputs. Each input starts
 * with its validator's default ID and is checked by that validator's shared instance. Both inputs
 * feed one MessageProviderManager, which also gets this page as its listener. stateChanged turns
 * the manager's message type into page completion and the banner message.
 */
package edu.mit.wordnet.ui.wizards.pages;

import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.widgets.InputIDNumberGroup;
import edu.mit.wordnet.core.validation.SubjectIDValidator;
import edu.mit.wordnet.core.validation.TaskIDValidator;
import edu.mit.wordnet.ui.WordnetUIMessages;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SpecifySubjectPage extends WizardPage implements ChangeListener {

	public final static String NAME = StringUtils.getClassName(SpecifySubjectPage.class);

	protected MessageProviderManager manager;
	protected InputIDNumberGroup subjNumInput;
	protected InputIDNumberGroup taskNumInput;

	public SpecifySubjectPage() {
		super(NAME);
		this.setTitle(WordnetUIMessages.WIZARD_PAGE_SpecifySubject_title);
		this.setDescription(WordnetUIMessages.WIZARD_PAGE_SpecifySubject_desc);
	}

	public void createControl(Composite parent) {

		// init manager
		IMessageProvider message = new Message(this.getDescription(), IMessageProvider.NONE);
		this.manager = new MessageProviderManager(message, this);

		// set root for page
		Composite pageParent = new Composite(parent, SWT.NONE);
		this.setControl(pageParent);
		pageParent.setLayout(new GridLayout(1, false));

		// create subject number group
		this.subjNumInput = new InputIDNumberGroup(pageParent, WordnetUIMessages.WIZARD_PAGE_SpecifySubject_SubjectIDField_label,
				null, SubjectIDValidator.DEFAULT_ID, 8, SubjectIDValidator.getInstance());
		// Registering the input with the manager makes the subject ID check part of the page's
		// combined message.
		this.manager.add(this.subjNumInput);

		// create task number group
		this.taskNumInput = new InputIDNumberGroup(pageParent, WordnetUIMessages.WIZARD_PAGE_SpecifySubject_TaskIDField_label,
				null, TaskIDValidator.DEFAULT_ID, 8, TaskIDValidator.getInstance());
		this.manager.add(this.taskNumInput);

		// refresh
		this.stateChanged(null);
	}

	/**
	 * Returns the text currently in the subject input; the field exists only after createControl.
	 */
	public String getSubjectID() {
		return this.subjNumInput.getValue();
	}

	public String getTaskID() {
		return this.taskNumInput.getValue();
	}

	public void stateChanged(ChangeEvent event) {

		// resolve page complete
		this.setPageComplete(this.manager.getMessageType() != IMessageProvider.ERROR);

		// update message
		this.setMessage(this.manager.getMessage(), this.manager.getMessageType());
	}

}
