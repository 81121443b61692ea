/*
 * Final wizard page with only a title and a prompt to press finish; its control is a single empty
 * label, so it collects no input.
 */
package edu.mit.wordnet.ui.wizards.pages;

import edu.mit.story.core.util.StringUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WSDFinishPage extends WizardPage {
	
	public final static String NAME = StringUtils.getClassName(WSDFinishPage.class);
	
	public WSDFinishPage() {
		super(NAME);
		this.setTitle("Word Sense Disambiguation Finished");
		this.setMessage("Please press 'finish' to complete the wizard");
	}

	public void createControl(Composite parent) {
		// page content is just an empty label
		Label label = new Label(parent, SWT.NONE);
		this.setControl(label);
	}
}
