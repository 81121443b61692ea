/*
 * Batch form of the agreement wizard. The user picks a source and target resource, then the file
 * pairs to compare, then the representations. The wizard computes agreement for every chosen pair
 * and shows all results in one dialog. The three pages share one controller and model, and a
 * listener on the model refreshes buttons and message after each change. Finishing closes the
 * wizard only when the result code equals Window.OK.
 */
package edu.mit.story.ui.wizards;

import com.google.common.collect.Table;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.agreement.IAgreementResult;
import edu.mit.story.ui.controllers.CalculateAgreementBatchController;
import edu.mit.story.ui.controllers.ICalculateAgreementBatchController;
import edu.mit.story.ui.dialogs.AgreementResultDisplayDialog;
import edu.mit.story.ui.model.CalculateAgreementBatchModel;
import edu.mit.story.ui.model.ICalculateAgreementBatchModel;
import edu.mit.story.ui.ops.CalculateAgreementOperationBatch;
import edu.mit.story.ui.wizards.page.ResourcePairSelectionPage;
import edu.mit.story.ui.wizards.page.ResourcePairsPage;
import edu.mit.story.ui.wizards.page.SpecifyStoryRepsPage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

public class CalculateAgreementWizardBatch extends Wizard {

	protected final ICalculateAgreementBatchController<ICalculateAgreementBatchModel> controller;
	
	protected ResourcePairSelectionPage pageSelectResources;
	protected ResourcePairsPage pageSelectPairs;
	protected SpecifyStoryRepsPage pageSelectReps;
	
	public CalculateAgreementWizardBatch(final IResource source, final IResource target) {
		
		final ICalculateAgreementBatchModel model = new CalculateAgreementBatchModel();
		
		// The output location defaults to the workspace root directory.
		model.setOutput(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile());
		
		controller = new CalculateAgreementBatchController<ICalculateAgreementBatchModel>(model);
		controller.setSource((source == null) ? null : source.getRawLocation().toFile());
		controller.setTarget((target == null) ? null : target.getRawLocation().toFile());
		
		setWindowTitle("Calculate Agreement");
		setNeedsProgressMonitor(true);
	}
	
	public void addPages() {	
		pageSelectResources = new ResourcePairSelectionPage(controller);
		addPage(pageSelectResources);
		
		pageSelectPairs = new ResourcePairsPage(controller);
		addPage(pageSelectPairs);
		
		pageSelectReps = new SpecifyStoryRepsPage(controller);
		addPage(pageSelectReps);
		
		controller.getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				getContainer().updateButtons();
				getContainer().updateMessage();
			}
		});
	}
	

	@Override
	public boolean performFinish() {
		
		final Shell shell = getShell();
		
		// Holds the dialog's return code, which is written from inside the anonymous operation. It
		// starts at 0, the value of Window.OK, so the wizard also closes if no dialog code is
		// recorded.
		final AtomicInteger dialogResult = new AtomicInteger();
		
		final ICalculateAgreementBatchModel model = controller.getModel();
		
		// Only cells marked true become pairs, taken in the table's cell order. Because the map is
		// keyed by source file, a source with several true targets keeps only the last one met.
		Map<IFile, IFile> pairs = new LinkedHashMap<IFile, IFile>();
		
		for (Table.Cell<IFile, IFile, Boolean> cell : model.getResourcePairs().cellSet())
			if (cell.getValue())
				pairs.put(cell.getRowKey(), cell.getColumnKey());
		
		// The operation receives the model's source tag, target tag, the pair map and the model's
		// selection.
		final IRunnableWithProgress op = new CalculateAgreementOperationBatch(
				model.getSourceTag(), model.getTargetTag(), pairs, model.getSelected()) {
			
			@Override
			protected void reportResults(Map<String, List<IAgreementResult>> resultMap) {
				dialogResult.set(AgreementResultDisplayDialog.open(shell, resultMap));
			}
		};
		
		try {
			// Runs in the UI thread and cannot be cancelled.
			getContainer().run(false, false, op);
		} catch (Exception e) {
			final IStatus status = new Status(Status.ERROR, "edu.mit.story.core", 
					"Agreement calculation failed", e);
			StoryPlugin.getDefault().getLog().log(status);
			e.printStackTrace();
			return false;
		}
		
		// Any other dialog code keeps the wizard open, so the user can change pairs or
		// representations and run again.
		if (dialogResult.get() == Window.OK)
			return true;
		
		return false;
	}
	
	@Override
	public boolean canFinish( ) {
		// Finish needs the model to report no error and a non-empty included set. The chosen pairs
		// are not checked here.
		if (controller.getModel().getMessageType() == IMessageProvider.ERROR)
			return false;
		
		if (controller.getModel().getIncluded().isEmpty())
			return false;
		
		return true;
	}

}
