package edu.mit.story.ui.handlers;

import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.views.DetailsView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBookView;

/**
 * Handler of the commands edu.mit.story.ui.commands.showCreator and showDetails: opens the
 * creator or details view and shows the page whose id is the value of the command's parameter
 * (…showCreator.creatorID or …showDetails.detailsID) for the active Story Editor.
 */
public class ShowHelperPageHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandID = event.getCommand().getId();
		boolean creator = commandID.endsWith(".showCreator");
		String viewID = (creator ? CreatorView.class : DetailsView.class).getCanonicalName();
		String pageID = event.getParameter(commandID + (creator ? ".creatorID" : ".detailsID"));
		HelperPageBookWidget<?> widget = findWidget(HandlerUtil.getActiveWorkbenchWindowChecked(event),
				viewID, true);
		if (widget != null && pageID != null)
			widget.showPage(pageID);
		return null;
	}

	/**
	 * The page book of the view's page for the current editor; null if there is none.
	 * 
	 * @param open whether to open the view if it is not open
	 */
	static HelperPageBookWidget<?> findWidget(IWorkbenchWindow window, String viewID, boolean open)
			throws ExecutionException {
		IWorkbenchPage page = window.getActivePage();
		if (page == null)
			return null;
		IViewPart view;
		try {
			view = open ? page.showView(viewID) : page.findView(viewID);
		} catch (PartInitException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		IPage current = view instanceof PageBookView ? ((PageBookView) view).getCurrentPage() : null;
		Control control = current == null ? null : current.getControl();
		return control instanceof HelperPageBookWidget ? (HelperPageBookWidget<?>) control : null;
	}
}
