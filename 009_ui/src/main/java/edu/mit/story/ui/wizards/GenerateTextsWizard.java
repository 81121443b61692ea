/*
 * Picks target files for one generation group and applies a given model change to each of them as
 * a batch. The constructor seeds the target list from the current selection, and the single page
 * lets the user edit it. Finishing runs a BatchModifyStoryOperation over the targets, with the
 * model's output file.
 */
package edu.mit.story.ui.wizards;

import edu.mit.story.core.datamodel.BatchTargetModel;
import edu.mit.story.core.datamodel.IBatchTargetModel;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.controllers.BatchStoryTargetController;
import edu.mit.story.ui.controllers.IBatchTargetController;
import edu.mit.story.ui.handlers.GenerateTextsHandler;
import edu.mit.story.ui.ops.BatchModifyStoryOperation;
import edu.mit.story.ui.wizards.page.SelectTargetBatchPage;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;

public class GenerateTextsWizard extends Wizard {

	private final IModelChange change;
	private final IBatchTargetController<IBatchTargetModel> controller;

	protected SelectTargetBatchPage selectTargetsPage;
	protected IStructuredSelection selection;

	public GenerateTextsWizard(GenerateTextsHandler.GenerationTarget group, ISelection selection, IModelChange change) {

		// A change is required. The group is dereferenced for its name and extension, so it must
		// also be non-null.
		if (change == null) throw new NullPointerException();

		setWindowTitle("Generate Texts: " + group.getName());
		setNeedsProgressMonitor(true);

		IBatchTargetModel model = new BatchTargetModel();
		// The controller is built with the group's file extension.
		IBatchTargetController<IBatchTargetModel> controller = new BatchStoryTargetController<IBatchTargetModel>(
				model, group.getFileExtension());

		// add every selected resource as a target
		if (selection != null) {
			IStructuredSelection sel = SelectionUtils.castAsStructuredSelection(selection);
			if (sel != null) {
				for (Object obj : sel.toList()) {
					// Only IResource elements are used, and each may add several targets through
					// addAllTargets. Other selected elements are skipped.
					if (obj instanceof IResource) {
						controller.addAllTargets((IResource) obj);
					}
				}
			}
		}

		// Until this point the local controller shadows the field.
		this.controller = controller;
		this.change = change;
	}

	public void addPages() {
		selectTargetsPage = new SelectTargetBatchPage(controller);
		addPage(selectTargetsPage);
	}

	@Override
	public boolean performFinish() {

		IBatchTargetModel m = controller.getModel();

		BatchModifyStoryOperation op = new BatchModifyStoryOperation(m.getTargets(), change,
				m.getOutputFile());

		try {
			// Runs in a forked thread and can be cancelled. Any exception is logged, and returning
			// false keeps the wizard open.
			getContainer().run(true, true, op);
		} catch (Exception e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e);
			return false;
		}

		return true;
	}
}
