/*
 * A toolbar action that collapses every node of a tree and then opens it again down to a fixed
 * depth.
 */
package edu.mit.story.ui.actions.generic;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;

/**
 * Collapses a tree back to the given level, as for {@link TreeViewer#expandToLevel(int)}.
 */
public class CollapseAllAction extends Action {

	private final TreeViewer viewer;
	/**
	 * The depth kept open after collapsing, passed unchanged to expandToLevel.
	 */
	private final int level;

	public CollapseAllAction(TreeViewer viewer, int level) {
		super("Collapse All");
		this.viewer = viewer;
		this.level = level;
		setId(IWorkbenchCommandConstants.NAVIGATE_COLLAPSE_ALL);
		setActionDefinitionId(IWorkbenchCommandConstants.NAVIGATE_COLLAPSE_ALL);
		setToolTipText("Collapse All");
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_ELCL_COLLAPSEALL));
	}

	@Override
	public void run() {
		// Collapsing first is needed because expandToLevel only opens nodes and never closes
		// deeper ones; without it, nodes below the level would stay open.
		viewer.collapseAll();
		viewer.expandToLevel(level);
	}
}
