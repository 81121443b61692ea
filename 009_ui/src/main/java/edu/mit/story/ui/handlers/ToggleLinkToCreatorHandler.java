package edu.mit.story.ui.handlers;

import edu.mit.story.ui.views.DetailsView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of edu.mit.story.ui.commands.toggleLinkToCreator: opens the details view and toggles
 * its "Link with Creator" action.
 */
public class ToggleLinkToCreatorHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		HelperPageBookWidget<?> widget = ShowHelperPageHandler.findWidget(
				HandlerUtil.getActiveWorkbenchWindowChecked(event), DetailsView.class.getCanonicalName(), true);
		// findWidget returns null when the window has no active page or the view shows no helper
		// page book; in that case, or for another kind of page book, nothing happens.
		if (widget instanceof DetailsView.DetailsPageBookWidget) {
			IAction action = ((DetailsView.DetailsPageBookWidget) widget).getLinkingAction();
			// The checked state is flipped first and then run is called, the same order as a click
			// on a check item.
			action.setChecked(!action.isChecked());
			action.run();
		}
		return null;
	}
}
