package edu.mit.story.ui.handlers;

import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.wizards.CalculateAgreementWizard;
import edu.mit.story.ui.wizards.CalculateAgreementWizardBatch;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the agreement commands: opens the {@link CalculateAgreementWizard} (command
 * {@link #COMMAND_ID}) on two selected story files, or the {@link CalculateAgreementWizardBatch}
 * (command {@link #BATCH_COMMAND_ID}) on two selected folders or files. With another selection
 * the wizard starts empty.
 */
public class CalculateAgreementHandler extends AbstractHandler {

	public static final String COMMAND_ID = "edu.mit.story.ui.commands.calculateAgreement";
	public static final String BATCH_COMMAND_ID = "edu.mit.story.ui.commands.calculateAgreementBatch";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<IResource> selected = SelectionUtils.extractAll(HandlerUtil.getCurrentSelection(event),
				IResource.class);
		boolean pair = selected != null && selected.size() == 2;
		Wizard wizard;
		if (BATCH_COMMAND_ID.equals(event.getCommand().getId())) {
			wizard = pair ? new CalculateAgreementWizardBatch(selected.get(0), selected.get(1))
					: new CalculateAgreementWizardBatch(null, null);
		} else {
			pair = pair && selected.get(0) instanceof IFile && selected.get(1) instanceof IFile;
			wizard = pair ? new CalculateAgreementWizard((IFile) selected.get(0), (IFile) selected.get(1))
					: new CalculateAgreementWizard(null, null);
		}
		new WizardDialog(HandlerUtil.getActiveShellChecked(event), wizard).open();
		return null;
	}
}
