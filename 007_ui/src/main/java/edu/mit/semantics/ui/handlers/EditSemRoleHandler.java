/*
 * Opens the creator view on the semantic-role page and loads the first selected description into
 * that page's controller for editing. Only a description the semantic-role representation
 * recognizes is used. Every lookup along the way (view, page-book control, page, helper) that
 * comes back missing or of another type ends the command with null and no change.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.semantics.ui.helpers.SemRoleCreatorPage;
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

public class EditSemRoleHandler extends AbstractHandler
{
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		final ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
		final List<IDesc> descs = SelectionUtils.extractAll(currentSelection, IDesc.class);

		if (descs.isEmpty())
			return null;

		// If several descriptions are selected, only the first counts; the rest are ignored.
		final IDesc target = descs.get(0);

		// Descriptions of other representation types stop the command here, so they never reach
		// the role page.
		if (!SemRoleRep.getInstance().isType(target))
			return null;

		// open / show the creator page
		final IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		// The active editor is cast without a check; an editor that is not an IStoryEditor raises
		// ClassCastException.
		final IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
		final IViewPart part = WorkbenchUtils.openView(window, "edu.mit.story.ui.views.CreatorView");
		final CreatorView view = part instanceof HelperView ? (CreatorView) part : null;

		if (view == null)
			return null;

		final IPage page = view.getCurrentPage();
		final Control control = page.getControl();
		final CreatorView.CreatorPageBookWidget bookWidget = control instanceof CreatorView.CreatorPageBookWidget ? (CreatorView.CreatorPageBookWidget) control : null;

		if (bookWidget == null)
			return null;

		// The page is picked by a literal id string; if the book gives back no page for it, the
		// command ends here.
		final HelperPageBookWidget.HelperPageDesc cPage = bookWidget.showPage("edu.mit.semantics.ui.helpers.SemRoleCreatorPage");

		if (cPage == null)
			return null;

		final ICreatorPage creator = (ICreatorPage) cPage.getHelper();
		final SemRoleCreatorPage widget = creator instanceof SemRoleCreatorPage ? (SemRoleCreatorPage) creator : null;

		if (widget == null)
			return null;

		// Loading happens only after the page is confirmed to be a SemRoleCreatorPage. The handler
		// returns null on every path, success included.
		widget.getController().load(target);

		return null;
	}
}
