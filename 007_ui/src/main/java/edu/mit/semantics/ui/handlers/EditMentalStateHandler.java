/*
 * Opens the first selected description in the mental state creator page when that description is a
 * mental state. Only the first of possibly several selected descriptions is considered, and a
 * first description of any other kind ends the command. The creator view is opened in the active
 * editor's window, the page book of its current page shows the mental state page, and that page's
 * controller edits the description. If the view, the page book, the page or its helper cannot be
 * reached, nothing is opened.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.ui.helpers.MentalStateCreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.views.HelperView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;

public class EditMentalStateHandler extends AbstractHandler {

	// ------------------
	// Instances 
	// ------------------
	
	/**
	 * Constructor 
	 */
	public EditMentalStateHandler() {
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
		List<IDesc> descs = SelectionUtils.extractAll(
				currentSelection, IDesc.class);
		// A selection that holds no descriptions ends the command here.
		if (descs.isEmpty()) {
			return null;
		}
		// Later selected descriptions are ignored. If the first is not a mental state, nothing
		// happens even when a later one is.
		IDesc target = descs.get(0);
		// check type 
		if (! MentalStateRep.getInstance().isType(
				target)) {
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
		// Only a part that passes this type test is used; otherwise the command ends.
		CreatorView view = (part instanceof HelperView)
				? (CreatorView)part	: null;
		if (view == null) {
			return null;
		}
		// get page book
		IPage page = view.getCurrentPage();
		Control control = page.getControl();
		CreatorView.CreatorPageBookWidget bookWidget = 
				(control instanceof CreatorView.CreatorPageBookWidget)
				? (CreatorView.CreatorPageBookWidget)control : null;
		if (bookWidget == null) {
			return null;
		}
		// select page 
		HelperPageBookWidget.HelperPageDesc cPage = bookWidget.showPage(
				MentalStateCreatorPage.ID);
		// A null page description means the mental state page could not be shown, so the command
		// stops.
		if (cPage == null) {
			return null;
		}
		ICreatorPage creator = (ICreatorPage)
				cPage.getHelper();
		MentalStateCreatorPage widget = 
				(creator instanceof MentalStateCreatorPage)
				? (MentalStateCreatorPage)creator : null;
		if (widget == null) {
			return null;
		}
		// The description is passed to the mental state page's controller through edit, after the
		// page is visible.
		widget.getController().edit(target);
		return null;
	}
}
