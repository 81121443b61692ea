/*
 * Creates a story file over four pages: file and text, chosen representations, representation
 * settings, and factory settings. The constructor fills one selection model, shared through the
 * controller, with every supported representation and marks the required ones. getNextPage copies
 * the included representations into each configuration page just before that page is shown.
 * performFinish gathers the pages' results into a ModelConfiguration and picks typed or imported
 * text. It then runs a CreateStoryFileOperation whose header comes from the page's tags, and opens
 * the created file in an editor.
 */
package edu.mit.story.ui.wizards;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IModelConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.controllers.IRepSelectionController;
import edu.mit.story.ui.controllers.RepSelectionConsistentController;
import edu.mit.story.ui.model.IRepSelectionModel;
import edu.mit.story.ui.model.RepSelectionModel;
import edu.mit.story.ui.ops.CreateFileOperation;
import edu.mit.story.ui.ops.CreateStoryFileOperation;
import edu.mit.story.ui.wizards.page.FactoryConfigPage;
import edu.mit.story.ui.wizards.page.ImportStoryPage;
import edu.mit.story.ui.wizards.page.RepConfigPage;
import edu.mit.story.ui.wizards.page.SpecifyStoryRepsPage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Creates a story file from typed or imported text, with a header made of its title, source and
 * annotator, and with the chosen representations computed by their factories. The new file is
 * opened in the Story Editor.
 */
public class NewStoryFileWizard extends Wizard implements INewWizard {

	/**
	 * The same controller drives the representation page and supplies the included set that both
	 * configuration pages and performFinish read.
	 */
	protected final IRepSelectionController<IRepSelectionModel> controller;

	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	protected ImportStoryPage importPage;
	protected SpecifyStoryRepsPage repPage;
	protected RepConfigPage repConfigPage;
	protected FactoryConfigPage factoryConfigPage;

	/**
	 * Every registered representation is offered; those every story has are required.
	 */
	public NewStoryFileWizard() {
		IRepSelectionModel model = new RepSelectionModel();
		model.getSupported().addAll(StoryPlugin.getDefault().getRepManager().getSupported());
		for (IRep rep : StoryPlugin.getDefault().getRepManager().getRequired())
			model.setRequired(rep, true);
		controller = new RepSelectionConsistentController<IRepSelectionModel>(model);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle("New Story");
		setDefaultPageImageDescriptor(StoryUIPlugin.getDefault().getImageRegistry().getDescriptor(
				"wizban/importstory_wiz.gif"));
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		importPage = new ImportStoryPage();
		importPage.setSelection(selection);
		addPage(importPage);
		repPage = new SpecifyStoryRepsPage(controller);
		addPage(repPage);
		repConfigPage = new RepConfigPage();
		addPage(repConfigPage);
		factoryConfigPage = new FactoryConfigPage();
		addPage(factoryConfigPage);
	}

	/**
	 * The configuration pages receive the chosen representations when they are about to be shown.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Because the set is pushed on every forward step, going back and changing the choice
		// rebuilds the configuration page the next time it is reached.
		IWizardPage next = super.getNextPage(page);
		if (next == repConfigPage)
			repConfigPage.setRepresentations(controller.getModel().getIncluded());
		if (next == factoryConfigPage)
			factoryConfigPage.setRepresentations(controller.getModel().getIncluded());
		return next;
	}

	/**
	 * A failure is shown and keeps the wizard open.
	 */
	@Override
	public boolean performFinish() {
		// finished before the configuration pages: the factory page has not received the chosen reps
		if (getContainer().getCurrentPage() == importPage || getContainer().getCurrentPage() == repPage)
			factoryConfigPage.setRepresentations(controller.getModel().getIncluded());
		// A configuration page that never received representations has no widgets, so its map of
		// configurations is empty and the story gets no settings from it.
		IModelConfiguration config = new ModelConfiguration(controller.getModel().getIncluded(), repConfigPage
				.getConfigurations().values(), factoryConfigPage.getConfiguration());
		IPath source = importPage.getSourcePath();
		// Typed text is encoded as UTF-8. Otherwise the bytes are read from the chosen file
		// through CreateFileOperation.getContent.
		InputStream content = (source == null) ? new ByteArrayInputStream(importPage.getText().getBytes(
				StandardCharsets.UTF_8)) : CreateFileOperation.getContent(source);
		// The tags are read here, on the UI thread. The header override below then only uses this
		// map and never touches the page's widgets while the forked operation runs.
		final Map<String, String> tags = importPage.getTags();
		CreateStoryFileOperation op = new CreateStoryFileOperation(importPage.getFilePath(), content, config) {
			@Override
			protected void makeHeader(StringBuffer buffer, Map<String, String> props) {
				// The props the operation offers are ignored; the header always holds the title,
				// source and annotator entered on the import page.
				super.makeHeader(buffer, tags);
			}
		};
		try {
			// Runs forked and cannot be cancelled. A failure inside the operation comes back as
			// InvocationTargetException, whose cause is logged and shown.
			getContainer().run(true, false, op);
		} catch (InvocationTargetException e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e.getCause());
			MessageDialog.openError(getShell(), "New Story", "The story could not be created: "
					+ e.getCause().getMessage());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		// Opening the editor needs an active window and page. A PartInitException is only logged,
		// and the wizard still closes because the file already exists.
		if (workbench != null && workbench.getActiveWorkbenchWindow() != null) {
			IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
			try {
				if (page != null)
					IDE.openEditor(page, op.getFile());
			} catch (PartInitException e) {
				LogUtils.logError(StoryUIPlugin.getDefault(), e);
			}
		}
		return true;
	}

	/**
	 * The representations of a new story with their configurations and factories.
	 */
	protected static class ModelConfiguration implements IModelConfiguration {

		/**
		 * A fixed copy of the chosen representations. The supports, iterator and size methods all
		 * answer from this one set.
		 */
		private final IRepSet reps;
		private final Collection<IConfiguration> repConfigs;
		private final IRepConfiguration factoryConfig;

		public ModelConfiguration(Collection<IRep> reps, Collection<IConfiguration> repConfigs,
				IRepConfiguration factoryConfig) {
			this.reps = RepSet.unmodifiableSet(new RepSet(reps));
			// An unmodifiable view over the given collection, not a copy. The wizard passes the
			// values of a map newly built by getConfigurations.
			this.repConfigs = Collections.unmodifiableCollection(repConfigs);
			this.factoryConfig = factoryConfig;
		}

		public Collection<IConfiguration> getRepConfigurations() {
			return repConfigs;
		}

		public IRepConfiguration getFactoryConfiguration() {
			return factoryConfig;
		}

		public boolean supports(IRep rep) {
			return reps.contains(rep);
		}

		public boolean supportsAll(Collection<? extends IRep> c) {
			return reps.containsAll(c);
		}

		public Iterator<IRep> repIterator() {
			return reps.iterator();
		}

		public int repSize() {
			return reps.size();
		}

		/**
		 * Returns the same unmodifiable set, so callers cannot change which representations are
		 * included.
		 */
		public IRepSet getSupported() {
			return reps;
		}
	}
}
