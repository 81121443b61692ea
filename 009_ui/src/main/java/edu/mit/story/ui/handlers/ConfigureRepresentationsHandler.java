/*
 * Opens the configure-representations wizard on the editor that is active when the command runs,
 * and does nothing when that editor is not a Story Editor.
 */
package edu.mit.story.ui.handlers;

import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.wizards.ConfigureRepresentationsWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the configure-representations command: opens the
 * {@link ConfigureRepresentationsWizard} on the active Story Editor.
 */
public class ConfigureRepresentationsHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);
		if (!(part instanceof IStoryEditor))
			return null;
		ConfigureRepresentationsWizard wizard = new ConfigureRepresentationsWizard((IStoryEditor) part);
		// init runs before the dialog opens, with the workbench of the active window and an empty
		// selection; the wizard gets the editor itself through its constructor, not through the
		// selection.
		wizard.init(HandlerUtil.getActiveWorkbenchWindowChecked(event).getWorkbench(), StructuredSelection.EMPTY);
		new WizardDialog(HandlerUtil.getActiveShellChecked(event), wizard).open();
		return null;
	}
}
