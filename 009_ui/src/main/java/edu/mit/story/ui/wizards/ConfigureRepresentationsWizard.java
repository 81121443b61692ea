/*
 * Lets the user change which representations an open story editor's model holds. The first page
 * picks them, and the next two configure the newly picked ones. Finishing applies an add change
 * and then a remove change to the editor's story model. The controller's model tracks what was
 * newly selected or unselected. getNextPage passes the newly selected set to each configuration
 * page just before it is shown.
 */
package edu.mit.story.ui.wizards;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.RemoveRepresentationsChange;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.controllers.IRepSelectionController;
import edu.mit.story.ui.controllers.RepSelectionConsistentController;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.model.ChangeRepSelectionModel;
import edu.mit.story.ui.model.IChangeRepSelectionModel;
import edu.mit.story.ui.wizards.page.FactoryConfigPage;
import edu.mit.story.ui.wizards.page.RepConfigPage;
import edu.mit.story.ui.wizards.page.SpecifyChangeRepsPage;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class ConfigureRepresentationsWizard extends Wizard implements IWorkbenchWizard{

	protected final IRepSelectionController<? extends IChangeRepSelectionModel> controller;
	protected final IStoryEditor editor;
	
	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	protected SpecifyChangeRepsPage repPage;
	protected RepConfigPage repConfigPage;
	protected FactoryConfigPage factoryConfigPage;

	public ConfigureRepresentationsWizard(final IStoryEditor editor) {
		// An editor is required, because it supplies the starting set and receives the changes.
		if (editor == null) 
			throw new NullPointerException();

		setNeedsProgressMonitor(true);
		setWindowTitle(StoryUIMessages.WIZARD_ConfigureRepresentations_title);
		setDefaultPageImageDescriptor(
				StoryUIPlugin.getDefault().getImageRegistry().getDescriptor(
						"wizban/corpus_wiz.gif"));

		// The model starts from the editor's supported representations. Then every representation
		// supported by the plugin's rep manager is added to the model's supported set.
		final IChangeRepSelectionModel model = new ChangeRepSelectionModel(editor.getSupported());

		for (IRep rep : StoryPlugin.getDefault().getRepManager().getSupported())
			model.getSupported().add(rep);

		// Each representation the model reports as required is flagged as required.
		for (IRep rep : model.getRequired())
			model.setRequired(rep, true);

		this.controller = new RepSelectionConsistentController<IChangeRepSelectionModel>(model);

		this.editor = editor;
	}

	/**
	 * Called when the wizard is opened from the workbench. It repeats the constructor's title,
	 * image and progress settings and keeps the workbench and selection.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setNeedsProgressMonitor(true);
		setWindowTitle(StoryUIMessages.WIZARD_ConfigureRepresentations_title);
		setDefaultPageImageDescriptor(
				StoryUIPlugin.getDefault().getImageRegistry().getDescriptor(
						"wizban/corpus_wiz.gif"));
		this.workbench = workbench;
		this.selection = selection;
	}

	public void addPages() {
		repPage = new SpecifyChangeRepsPage(controller);
		addPage(repPage);
		
		repConfigPage = new RepConfigPage();
		addPage(repConfigPage);
		
		factoryConfigPage = new FactoryConfigPage();
		addPage(factoryConfigPage);
	}
	
	/**
	 * Refreshes a configuration page from the current choices each time it is entered. Going back,
	 * changing the selection and moving forward again therefore updates that page.
	 */
	@Override
	public IWizardPage getNextPage(final IWizardPage page) {
		final IWizardPage next = super.getNextPage(page);
		if (next == repConfigPage) 
			repConfigPage.setRepresentations(controller.getModel().getNewlySelected());
		if (next == factoryConfigPage) 
			factoryConfigPage.setRepresentations(controller.getModel().getNewlySelected());
		return next;
	}
	
	@Override
	public boolean performFinish() {	
		// Both sets are read at finish time, so they match the final state of the first page.
		final Set<IRep> newChecked = controller.getModel().getNewlySelected();
		final Set<IRep> unChecked = controller.getModel().getNewlyUnselected();

		if (!newChecked.isEmpty()) {
			// finished on the first page: the factory page has not received the new set yet
			if (getContainer().getCurrentPage() == repPage)
				factoryConfigPage.setRepresentations(newChecked);
			// The add change carries the newly selected representations, the per-representation
			// configurations and the factory configuration.
			final AddRepsWithConfigChange addingRepsChange = 
					new AddRepsWithConfigChange(newChecked, 
							repConfigPage.getConfigurations().values(), 
							factoryConfigPage.getConfiguration());
			editor.getStoryModel().applyChange(this, addingRepsChange, false);
		}
		
		if (!unChecked.isEmpty()) {
			// Removal runs after addition, and each change is applied only when its set is
			// non-empty.
			final RemoveRepresentationsChange removingRepsChange = 
					new RemoveRepresentationsChange(unChecked);
			editor.getStoryModel().applyChange(this, removingRepsChange, false);
		}

		// Returns true, closing the wizard once the changes have been applied.
		return true;
	}

}
