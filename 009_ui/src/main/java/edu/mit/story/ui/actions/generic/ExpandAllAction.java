/*
 * Expands every node of one tree viewer when run; the action uses the workbench's standard Expand
 * All id and command id, so a key binding or handler for that command reaches it.
 */
package edu.mit.story.ui.actions.generic;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchCommandConstants;

/**
 * Expands a whole tree.
 */
public class ExpandAllAction extends Action {

	private final TreeViewer viewer;

	public ExpandAllAction(TreeViewer viewer) {
		super("Expand All");
		this.viewer = viewer;
		setId(IWorkbenchCommandConstants.NAVIGATE_EXPAND_ALL);
		setActionDefinitionId(IWorkbenchCommandConstants.NAVIGATE_EXPAND_ALL);
		setToolTipText("Expand All");
		// If the bundle has no such icon, the image descriptor is null and only the label shows.
		setImageDescriptor(ResourceLocator.imageDescriptorFromBundle("org.eclipse.ui",
				"$nl$/icons/full/elcl16/expandall.png").orElse(null));
	}

	@Override
	public void run() {
		viewer.expandAll();
	}
}
