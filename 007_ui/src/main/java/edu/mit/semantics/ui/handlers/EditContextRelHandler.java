/*
 * Loads a single selected description into the context relation creator page so that it can be
 * edited there. The handler opens the creator view in the active editor's window and takes the
 * page book from the view's current page. It then shows the page with the context relation ID and
 * passes the description to that page's controller. If any step yields nothing, from a selection
 * that does not give one description to a missing page, the command ends with no effect. The
 * description's type is not checked before it is loaded.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.ui.helpers.ContextRelationCreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.views.HelperView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;

public class EditContextRelHandler extends AbstractHandler {

	// ------------------
	// Instances 
	// ------------------
	
	/**
	 * Constructor 
	 */
	public EditContextRelHandler() {
		super();
	}
	
	// ------------------
	// IHandler Methods
	// ------------------

	/**
	 * @see IHandler#execute(ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event)
			throws ExecutionException {
		// extract selection
		ISelection currentSelection = HandlerUtil
				.getCurrentSelection(event);
		IDesc desc = SelectionUtils.extractSingle(
				currentSelection, IDesc.class);
		// A null result, when the selection does not give a single description, ends the command
		// before any view is opened.
		if (desc == null) {
			return null;
		}
		// get editor
		IStoryEditor editor = (IStoryEditor)
				HandlerUtil.getActiveEditor(event);
		IWorkbenchWindow window = editor.getEditorSite().
				getWorkbenchWindow();
		// open view
		IViewPart part = WorkbenchUtils.openView(window, 
				"edu.mit.story.ui.views.CreatorView");
		CreatorView view = (part instanceof HelperView)
				? (CreatorView)part	: null;
		if (view == null) {
			return null;
		}
		// get page book
		IPage page = view.getCurrentPage();
		// The current page's control is expected to be the creator page book; any other control
		// ends the command.
		Control control = page.getControl();
		CreatorView.CreatorPageBookWidget bookWidget = 
				(control instanceof CreatorView.CreatorPageBookWidget)
				? (CreatorView.CreatorPageBookWidget)control : null;
		if (bookWidget == null) {
			return null;
		}
		// select page 
		HelperPageBookWidget.HelperPageDesc cPage = bookWidget.showPage(
				ContextRelationCreatorPage.ID);
		// A null page description means the context relation page could not be shown, so nothing
		// is loaded.
		if (cPage == null) {
			return null;
		}
		ICreatorPage creator = (ICreatorPage)
				cPage.getHelper();
		ContextRelationCreatorPage widget = 
				(creator instanceof ContextRelationCreatorPage)
				? (ContextRelationCreatorPage)creator : null;
		if (widget == null) {
			return null;
		}
		// The description is loaded only after its page has been made the visible one in the page
		// book.
		widget.getController().load(desc);
		return null;
	}
}
