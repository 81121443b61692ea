/*
 * Calls refresh on the object given at construction each time the standard Refresh command or its
 * menu item runs the action.
 */
package edu.mit.story.ui.actions.generic;

import edu.mit.story.core.util.IHasRefresh;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.IWorkbenchCommandConstants;

/**
 * Refreshes its target; bound to the standard Refresh command.
 */
public class RefreshAction extends Action {

	private final IHasRefresh target;

	public RefreshAction(IHasRefresh target) {
		super("Re&fresh");
		this.target = target;
		setActionDefinitionId(IWorkbenchCommandConstants.FILE_REFRESH);
		setToolTipText("Refresh");
		// A missing icon leaves the image null, so only the label shows.
		setImageDescriptor(ResourceLocator.imageDescriptorFromBundle("org.eclipse.ui",
				"$nl$/icons/full/elcl16/refresh_nav.png").orElse(null));
	}

	@Override
	public void run() {
		target.refresh();
	}
}
