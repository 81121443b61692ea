/*
 * Creates a new project as a story corpus through the standard new-project page. init keeps the
 * workbench and sets the title, banner image and progress monitor. addPages must run before
 * performFinish, which reads the project name and location from that page. performFinish then runs
 * a CreateCorpusOperation in the wizard's container and, on success, selects and reveals the new
 * project.
 */
package edu.mit.story.ui.wizards;

import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.ops.CreateCorpusOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Creates a story corpus: a project with the story nature, in the workspace or at a chosen
 * location.
 */
public class NewCorpusWizard extends Wizard implements INewWizard {

	protected IWorkbench workbench;
	protected WizardNewProjectCreationPage projectPage;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		setWindowTitle("New Story Corpus");
		setDefaultPageImageDescriptor(StoryUIPlugin.getDefault().getImageRegistry().getDescriptor(
				"wizban/corpus_wiz.gif"));
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		projectPage = new WizardNewProjectCreationPage("NewCorpusPage");
		projectPage.setTitle("Story Corpus");
		projectPage.setDescription("Create a project that holds stories.");
		addPage(projectPage);
	}

	/**
	 * A failure is shown and keeps the wizard open.
	 */
	@Override
	public boolean performFinish() {
		IProject project = projectPage.getProjectHandle();
		// A null location tells the operation to use the default location, which is the case
		// whenever the page's "use defaults" box is checked.
		IPath location = projectPage.useDefaults() ? null : projectPage.getLocationPath();
		try {
			// The operation runs forked off the UI thread and can be cancelled; a cancel arrives
			// as InterruptedException and keeps the wizard open without any message.
			getContainer().run(true, true, new CreateCorpusOperation(location, project));
		} catch (InvocationTargetException e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e.getCause());
			MessageDialog.openError(getShell(), "New Story Corpus", "The corpus could not be created: "
					+ e.getCause().getMessage());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		// The workbench is only set by init, so when init was never called the project is created
		// but not revealed.
		if (workbench != null)
			BasicNewResourceWizard.selectAndReveal(project, workbench.getActiveWorkbenchWindow());
		return true;
	}
}
