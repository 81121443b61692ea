package edu.mit.story.ui.handlers;

import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Default handler of the creator page commands (edu.mit.story.ui.commands.add.1, clear.0, ...):
 * runs the action that the page shown in the creator view registered as global action handler
 * under the command's id, if it is enabled.
 */
public class CreatorActionHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		HelperPageBookWidget<?> widget = ShowHelperPageHandler.findWidget(
				HandlerUtil.getActiveWorkbenchWindowChecked(event), CreatorView.class.getCanonicalName(), false);
		HelperPageBookWidget<?>.HelperPageDesc page = widget == null ? null : widget.getCurrentPage();
		SubActionBars bars = page == null ? null : page.getActionBars();
		IAction action = bars == null ? null : bars.getGlobalActionHandler(event.getCommand().getId());
		if (action != null && action.isEnabled())
			action.run();
		return null;
	}
}
