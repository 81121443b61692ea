package edu.mit.story.ui.wizards;

import com.google.common.collect.Table;

import edu.mit.story.core.datamodel.BatchPairModel;
import edu.mit.story.core.datamodel.IBatchPairModel;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.controllers.CalculateAgreementController;
import edu.mit.story.ui.controllers.IResourcePairController;
import edu.mit.story.ui.ops.MergeBatchOperation;
import edu.mit.story.ui.wizards.page.ResourcePairsPage;
import edu.mit.story.ui.wizards.page.TransferTargetsPage;

import java.io.File;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;

/**
 * Merges the source stories of a source folder (or file) into the target stories of the same name
 * in a target folder (or file), writing the results into an output folder. The plan is the given
 * merge profile, or without one a plain merge of the representations the stories have.
 */
public class MergeTextsWizard extends Wizard {

	protected final IResourcePairController<IBatchPairModel> controller;
	protected final IMergeModel mergeModel;

	protected TransferTargetsPage targetsPage;
	protected ResourcePairsPage pairsPage;

	/**
	 * @param profile the merge plan, or null for a plain one
	 * @param selection two selected resources are taken as the source and the target
	 */
	public MergeTextsWizard(String name, IMergeModel profile, ISelection selection) {
		final IBatchPairModel model = new BatchPairModel();
		controller = new IResourcePairController<IBatchPairModel>() {
			public IBatchPairModel getModel() {
				return model;
			}

			public boolean setSource(File file) {
				return CalculateAgreementController.setSource(model, file);
			}

			public boolean setTarget(File file) {
				return CalculateAgreementController.setTarget(model, file);
			}
		};
		mergeModel = (profile == null) ? new MergeModel(model, model) : profile;

		List<IResource> resources = SelectionUtils.extractAll(selection, IResource.class);
		if (resources != null && resources.size() == 2) {
			controller.setSource(resources.get(0).getLocation().toFile());
			controller.setTarget(resources.get(1).getLocation().toFile());
		}

		setWindowTitle("Merge Texts: " + name);
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		targetsPage = new TransferTargetsPage(controller);
		addPage(targetsPage);
		pairsPage = new ResourcePairsPage(controller);
		addPage(pairsPage);

		controller.getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (getContainer() != null && getContainer().getCurrentPage() != null) {
					getContainer().updateButtons();
					getContainer().updateMessage();
				}
			}
		});
	}

	/**
	 * Finish requires no error and at least one ticked pair.
	 */
	@Override
	public boolean canFinish() {
		IBatchPairModel model = controller.getModel();
		if (model.getMessageType() == IMessageProvider.ERROR)
			return false;
		for (Table.Cell<IFile, IFile, Boolean> cell : model.getResourcePairs().cellSet())
			if (cell.getValue())
				return true;
		return false;
	}

	/**
	 * The merge of each pair reports its own failure; a failure of the whole run is logged and
	 * keeps the wizard open.
	 */
	@Override
	public boolean performFinish() {
		try {
			getContainer().run(true, false, new MergeBatchOperation(mergeModel, controller.getModel()));
		} catch (Exception e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e);
			return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		controller.getModel().dispose();
		super.dispose();
	}
}
