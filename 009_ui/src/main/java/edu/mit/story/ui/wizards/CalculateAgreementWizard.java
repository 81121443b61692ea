/*
 * Collects one source and one target story file plus the representations to compare, then computes
 * their agreement and shows the results in a dialog. Both pages share one controller and model. A
 * listener on the model refreshes the container's buttons and message, so canFinish is re-checked
 * after each model change.
 */
package edu.mit.story.ui.wizards;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.agreement.IAgreementResult;
import edu.mit.story.ui.controllers.CalculateAgreementController;
import edu.mit.story.ui.controllers.ICalculateAgreementController;
import edu.mit.story.ui.dialogs.AgreementResultDisplayDialog;
import edu.mit.story.ui.model.CalculateAgreementModel;
import edu.mit.story.ui.model.ICalculateAgreementModel;
import edu.mit.story.ui.ops.CalculateAgreementOperation;
import edu.mit.story.ui.wizards.page.ResourcePairSelectionPage;
import edu.mit.story.ui.wizards.page.SpecifyStoryRepsPage;

import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

public class CalculateAgreementWizard extends Wizard {

	protected final ICalculateAgreementController<ICalculateAgreementModel> controller;
	
	protected ResourcePairSelectionPage pageOne;
	protected SpecifyStoryRepsPage pageTwo;
	
	public CalculateAgreementWizard(final IFile source, final IFile target) {
		
		final ICalculateAgreementModel model = new CalculateAgreementModel();
		controller = new CalculateAgreementController<ICalculateAgreementModel>(model);
		// Workspace files are passed on as their file-system locations. A null argument leaves
		// that side unset.
		controller.setSource((source == null) ? null : source.getRawLocation().toFile());
		controller.setTarget((target == null) ? null : target.getRawLocation().toFile());
		
		setWindowTitle("Calculate Agreement");
		setNeedsProgressMonitor(true);
	}
	
	public void addPages() {	
		pageOne = new ResourcePairSelectionPage(controller);
		addPage(pageOne);
		
		pageTwo = new SpecifyStoryRepsPage(controller);
		addPage(pageTwo);
		
		// Without this listener, the Finish button and the page message would not follow edits
		// that the pages make to the model.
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
		
		final String name = controller.getModel().getSourceFile().getName();
		
		final ICalculateAgreementModel model = controller.getModel();
		
		// The results map holds a single entry keyed by the source file's name.
		final IRunnableWithProgress op = new CalculateAgreementOperation(name, model) {
			
			@Override
			protected void reportResults(List<IAgreementResult> results) {
				AgreementResultDisplayDialog.open(shell, Collections.singletonMap(name, results));
			}
		};
		
		try {
			// Runs in the UI thread with no cancel option. The operation opens the results dialog
			// itself through reportResults.
			getContainer().run(false, false, op);
			return true;
		} catch (Exception e) {
			final IStatus status = new Status(Status.ERROR, "edu.mit.story.core", 
					"Agreement calculation failed", e);
			StoryPlugin.getDefault().getLog().log(status);
			e.printStackTrace();
			return false;
		}
		
	}
	
	@Override
	public boolean canFinish( ) {
		// Finish needs the model to report no error and a non-empty included set.
		if (controller.getModel().getMessageType() == IMessageProvider.ERROR)
			return false;
		
		if (controller.getModel().getIncluded().isEmpty())
			return false;
		
		return true;
	}

}
