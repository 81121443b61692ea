/*
 * A new-file wizard for a word-sense-disambiguation subject story. The first page collects subject
 * and task IDs, and a file name is built from them each time the import page is about to appear.
 * The import page supplies the text or a source file, the header tags and the target path.
 * Finishing runs a story-file creation operation with the sense and sentence representations, then
 * opens the new file in an editor.
 */
package edu.mit.wordnet.ui.wizards;

import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IModelConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.ops.CreateFileOperation;
import edu.mit.story.ui.ops.CreateStoryFileOperation;
import edu.mit.story.ui.wizards.page.ImportStoryPage;
import edu.mit.wordnet.core.rep.sense.SenseRep;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.wizards.pages.SpecifySubjectPage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class NewWSDSubjectFileWizard extends Wizard implements INewWizard {

	/**
	 * Kept from init so performFinish can open the editor in the active window.
	 */
	IWorkbench workbench;
	IStructuredSelection selection;

	SpecifySubjectPage specifySubjectPage;
	ImportStoryPage importStoryPage;
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		
		setWindowTitle(WordnetUIMessages.WIZARD_NewSubjectFile_title);
		
		setDefaultPageImageDescriptor(StoryUIPlugin.getDefault().getImageRegistry().getDescriptor("wizban/corpus_wiz.gif"));
		// performFinish runs the creation operation through the container, which shows its
		// progress.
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
		// The name is rebuilt each time the import page follows, so IDs edited after going back
		// are picked up.
		IWizardPage next = super.getNextPage(page);
		if (next == importStoryPage) {
			importStoryPage.setFilename(buildFilename());
		}
		return next;
	}

	/**
	 * Each ID must have at least three characters, or charAt throws. A subject ID of "abc123" and
	 * a task ID of "xyz" give "wsd_sabc_txyz_???.sty".
	 */
	protected String buildFilename() {
		StringBuilder fn = new StringBuilder();
		fn.append("wsd");
		// "_" indicates a new named parameter follows		
		fn.append("_s");

		// PARAM: SUBJECT
		String id = specifySubjectPage.getSubjectID();
		for (int i=0; i<3; i++) { fn.append(id.charAt(i)); }

		// PARAM: TEST
		fn.append("_t");
		id = specifySubjectPage.getTaskID();
		for (int i=0; i<3; i++) { fn.append(id.charAt(i)); }
		
		// PARAM: SUBSTORY ID
		fn.append("_???");
		
		// finish name
		fn.append(".sty");
		return fn.toString();
	}
	
	/**
	 * Creates the story file of the import page with the representations the disambiguation
	 * needs, their factories computing them, and opens it; a failure is shown and keeps the
	 * wizard open.
	 */
	public boolean performFinish() {
		IPath source = importStoryPage.getSourcePath();
		// Without a source path, the text typed on the page is used, encoded as UTF-8.
		InputStream content = (source == null) ? new ByteArrayInputStream(importStoryPage.getText().getBytes(
				StandardCharsets.UTF_8)) : CreateFileOperation.getContent(source);
		// Final so the anonymous operation can capture it.
		final Map<String, String> tags = importStoryPage.getTags();
		CreateStoryFileOperation op = new CreateStoryFileOperation(importStoryPage.getFilePath(), content,
				new WSDConfiguration()) {
			@Override
			protected void makeHeader(StringBuffer buffer, Map<String, String> props) {
				// The header is written from the page's tags instead of the properties the
				// operation passes in.
				super.makeHeader(buffer, tags);
			}
		};
		try {
			// Runs forked and not cancelable; the editor opens only after the operation has
			// finished.
			getContainer().run(true, false, op);
			IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), op.getFile());
		} catch (InvocationTargetException e) {
			// The operation's own failure arrives wrapped, so the message of its cause is shown.
			MessageDialog.openError(getShell(), getWindowTitle(), "The file could not be created: "
					+ e.getCause().getMessage());
			return false;
		} catch (InterruptedException e) {
			// Returning false keeps the wizard open without any message.
			return false;
		} catch (PartInitException e) {
			MessageDialog.openError(getShell(), getWindowTitle(), "The file could not be opened: "
					+ e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The representations of a subject file: the senses, with the words, tags and stems they
	 * rest on, and the sentences around the words; the default factories compute them.
	 */
	protected static class WSDConfiguration extends RepSet implements IModelConfiguration {

		private static final long serialVersionUID = 1L;

		/**
		 * Only these two representations are added here.
		 */
		public WSDConfiguration() {
			add(SenseRep.getInstance());
			add(SentenceRep.getInstance());
		}

		public Collection<IConfiguration> getRepConfigurations() {
			// No per-representation configurations are given.
			return null;
		}

		public IRepConfiguration getFactoryConfiguration() {
			// No factory configuration is given.
			return null;
		}
	}

}
