/*
 * Opens a context relation argument for editing in the creator view, starting from a single
 * element in the editor's tree. If the element sits under a stored description, the whole relation
 * is loaded into the context relation creator page. The argument model whose loaded value is the
 * selected argument is then passed to the argument controller. If the element sits under a
 * relation model, that model must already be the page's current model, and the argument model is
 * edited directly. getCreatorPage opens the view, shows the page and returns it, or returns null
 * at any failed step, in which case execute does nothing.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.model.IContextRelArgModel;
import edu.mit.semantics.core.rep.context.model.IContextRelationModel;
import edu.mit.semantics.ui.helpers.ContextRelationCreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.content.StoryEditorContentProvider;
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

public class EditContextArgHandler extends AbstractHandler {

	// ------------------
	// Instances 
	// ------------------
	
	/**
	 * Constructor 
	 */
	public EditContextArgHandler() {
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
		StoryEditorContentProvider.Element modelElement = SelectionUtils.extractSingle(
				currentSelection, StoryEditorContentProvider.Element.class);
		if (modelElement == null) {
			return null;
		}
		// handle single selection
		if (modelElement.getParent() instanceof IDesc) {
			// select in the rel creator page
			IDesc desc = (IDesc) modelElement.getParent();
			IContextArg arg = (IContextArg)
					modelElement.getElement();
			// select in creator page
			ContextRelationCreatorPage widget = 
					getCreatorPage(event);
			if (widget == null) {
				return null;
			}
			// Loading the description first rebuilds the page's model, so the loop below searches
			// argument models built from this relation.
			widget.getController().load(desc);
			for (IContextRelArgModel model : 
					widget.getController().getModel().
					getArguments()) {
				// Models are matched by identity with the loaded argument, not by equals. If none
				// matches, the relation stays loaded but no argument is opened.
				if (model.getLoaded() == arg) {
					widget.getController().getArgController().edit(model);
					break;
				}
			}
			return null;
		} else if (modelElement.getParent() instanceof
				IContextRelationModel) {
			// edit in the rel creator page
			IContextRelationModel relModel = (IContextRelationModel)
					modelElement.getParent();
			IContextRelArgModel argModel = (IContextRelArgModel)
					modelElement.getElement();
			// select in creator page
			ContextRelationCreatorPage widget = 
					getCreatorPage(event);
			if (widget == null) {
				return null;
			}
			// An argument model from the tree can only be edited on the page when its parent
			// relation model is the one the page is currently showing.
			if (widget.getController().getModel() != relModel) {
				throw new IllegalArgumentException();
			}
			widget.getController().getArgController().
					edit(argModel);
			return null;
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	// -----------------
	// Helper Methods
	// -----------------

	/**
	 * Helper to fetch the context relation creator page, 
	 * including opening the view and selecting 
	 * the page
	 * 
	 * @param event The event
	 * @return The page, or null if not found
	 */
	protected ContextRelationCreatorPage getCreatorPage(
			ExecutionEvent event) {
		// get editor
		IStoryEditor editor = (IStoryEditor)
				HandlerUtil.getActiveEditor(event);
		// The window is taken from the active editor's site, so the creator view opens in that
		// editor's window.
		IWorkbenchWindow window = editor.getEditorSite().
				getWorkbenchWindow();
		// open view
		IViewPart part = WorkbenchUtils.openView(window, 
				"edu.mit.story.ui.views.CreatorView");
		// Only a part that passes this type test is kept; anything else becomes null and ends the
		// lookup.
		CreatorView view = (part instanceof HelperView)
				? (CreatorView)part	: null;
		if (view == null) {
			return null;
		}
		// get page book
		IPage page = view.getCurrentPage();
		// The creator page book has to be the control of the view's current page; any other
		// control type ends the lookup with null.
		Control control = page.getControl();
		CreatorView.CreatorPageBookWidget bookWidget = 
				(control instanceof CreatorView.CreatorPageBookWidget)
				? (CreatorView.CreatorPageBookWidget)control : null;
		if (bookWidget == null) {
			return null;
		}
		// select page 
		HelperPageBookWidget.HelperPageDesc cPage = 
				bookWidget.showPage(
						ContextRelationCreatorPage.ID);
		// A null page description means no page could be shown for the context relation ID, so
		// nothing is returned.
		if (cPage == null) {
			return null;
		}
		ICreatorPage creator = (ICreatorPage)
				cPage.getHelper();
		// Even when the page is found, its helper must be the context relation creator page, or
		// the caller gets null.
		return (creator instanceof ContextRelationCreatorPage)
				? (ContextRelationCreatorPage)creator : null;
	}
}
