/*
 * Shows the workspace root as a sorted tree with workbench labels and icons. It accepts a choice
 * only when the selection is not empty and every chosen element is a file.
 */
package edu.mit.story.ui.dialogs;

import edu.mit.story.ui.StoryUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A dialog that picks files of the workspace from a tree; only files may be chosen.
 */
public class WorkspaceFileSelectionDialog extends ElementTreeSelectionDialog {

	public WorkspaceFileSelectionDialog(Shell parent) {
		super(parent, new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		setTitle("Select File");
		setMessage("Select a file of the workspace:");
		setInput(ResourcesPlugin.getWorkspace().getRoot());
		setComparator(new ViewerComparator());
		setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				// An empty selection returns an error status with a blank message, which keeps the
				// choice from being accepted without showing any text.
				if (selection.length == 0)
					return new Status(IStatus.ERROR, StoryUIPlugin.getDefault().getBundle().getSymbolicName(), "");
				// A single folder or project in a multiple selection makes the whole choice
				// invalid.
				for (Object o : selection)
					if (!(o instanceof IFile))
						return new Status(IStatus.ERROR, StoryUIPlugin.getDefault().getBundle().getSymbolicName(),
								"Select files only");
				return Status.OK_STATUS;
			}
		});
	}
}
