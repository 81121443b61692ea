package edu.mit.wordnet.ui.wizards;

import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.wizards.page.ImportStoryPage;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.wizards.pages.SpecifySubjectPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewWSDSubjectFileWizard extends Wizard implements INewWizard {

	IWorkbench workbench;
	IStructuredSelection selection;

	SpecifySubjectPage specifySubjectPage;
	ImportStoryPage importStoryPage;
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		
		setWindowTitle(WordnetUIMessages.WIZARD_NewSubjectFile_title);
		
		// The banner image comes from the story UI plugin's image registry.
		setDefaultPageImageDescriptor(StoryUIPlugin.getDefault().getImageRegistry().getDescriptor("wizban/corpus_wiz.gif"));
		setNeedsProgressMonitor(true);
	}
	
	@Override
	public void addPages() {
		specifySubjectPage = new SpecifySubjectPage();
		importStoryPage = new ImportStoryPage();
		importStoryPage.setSelection(selection);
		addPage(specifySubjectPage);
		addPage(importStoryPage);
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		if (next == importStoryPage) {
			// The name is built when moving onto the import page, so it uses the subject entered
			// on the first page.
			importStoryPage.setFilename(buildFilename());
		}
		return next;
	}

	protected String buildFilename() {
		StringBuilder fn = new StringBuilder();
		fn.append("wsd");
		// "_" indicates a new named parameter follows		
		fn.append("_s");

		// PARAM: SUBJECT
		String id = specifySubjectPage.getSubjectID();
		// The subject ID must be at least 3 characters long, or charAt throws. For example,
		// "abc123" adds "abc", giving "wsd_sabc".
		for (int i=0; i<3; i++) { fn.append(id.charAt(i)); }

		// PARAM: TEST
		fn.append("_t");
		id = specifySubjectPage.getSubjectID();
		for (int i=0; i<3; i++) { fn.append(id.charAt(i)); }
		
		// PARAM: SUBSTORY ID
		fn.append("_???");
		
		// finish name
		fn.append(".sty");
		return fn.toString();
	}
	
	public boolean performFinish() {
		throw new UnsupportedOperationException();
	}
	
}
