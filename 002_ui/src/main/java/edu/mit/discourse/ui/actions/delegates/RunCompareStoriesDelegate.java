/*
 * When the action runs, builds a CompareStoriesWizard and opens it in a wizard dialog over the
 * active workbench window.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.ui.wizards.CompareStoriesWizard;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class RunCompareStoriesDelegate extends AbstractDelegate {
    
    public void run(IAction action) {
        IWorkbenchWindow w = getWorkbenchWindow();
        // The wizard dialog is parented on the window's shell so it opens over that window.
        Dialog d = new WizardDialog(w.getShell(), new CompareStoriesWizard());
        d.open();
    }

}
