/*
 * Opens an existing tag description for editing. It takes the first description in the current
 * selection and brings up the creator view. It then switches the view's page book to the tag data
 * creator page and loads the description into that page's controller. No enablement is defined
 * here, so each lookup that fails ends the command quietly with null.
 */
package edu.mit.parsing.ui.handlers;

import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.ui.helpers.TagDataCreatorPage;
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

public class EditTagDataHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
		List<IDesc> descs = SelectionUtils.extractAll(currentSelection, IDesc.class);
		if(descs.isEmpty()) {
			return null;
		}
		
		// Only the first selected description counts, and it must be a tag description.
		IDesc target = descs.get(0);
		if(!TagRep.getInstance().isType(target)) {
			return null;
		}
		
		final IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
		// The creator view is located by its ID string in the editor's workbench window.
		IViewPart part = WorkbenchUtils.openView(window, "edu.mit.story.ui.views.CreatorView");
		
		CreatorView view = (part instanceof HelperView) ? (CreatorView) part : null;
		if(view == null) {
			return null;
		}
		
		IPage page = view.getCurrentPage();
		Control control = page.getControl();
		// The current page's control must be the creator page book, or there is no page to switch
		// to.
		CreatorView.CreatorPageBookWidget bookWidget = (control instanceof CreatorView.CreatorPageBookWidget)
			? (CreatorView.CreatorPageBookWidget) control : null;
		
		if(bookWidget == null) {
			return null;
		}
		
		// Switches the book to the tag data creator page. A null descriptor ends the command.
		HelperPageBookWidget.HelperPageDesc cPage = bookWidget.showPage(TagDataCreatorPage.ID);
		if(cPage == null) {
			return null;
		}
		
		ICreatorPage creator = (ICreatorPage) cPage.getHelper();
		TagDataCreatorPage widget = (creator instanceof TagDataCreatorPage)
			? (TagDataCreatorPage) creator : null;
		
		if(widget == null) {
			return null;
		}
		
		// The controller receives the selected tag description, so the user edits it in the
		// creator page.
		widget.getController().load(target);
		
		
		return null;
	}
}
