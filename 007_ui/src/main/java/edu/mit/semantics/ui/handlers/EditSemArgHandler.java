/*
 * Opens the creator view on the semantic-role page and starts editing one argument chosen in the
 * editor's tree. execute takes the single selected element and branches on its parent. When the
 * parent is a description, the page's controller loads that description and then searches its
 * argument models for the selected argument. When the parent is already a role model, that
 * argument model is edited directly. getCreatorPage does the view and page lookup for both
 * branches and returns null at any step that fails, which makes execute return null without
 * acting.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.model.ISemArgModel;
import edu.mit.semantics.core.rep.semrole.model.ISemRoleModel;
import edu.mit.semantics.ui.helpers.SemRoleCreatorPage;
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

public class EditSemArgHandler extends AbstractHandler
{
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		final ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
		// A selection that yields no content-provider element gives null here, and the command
		// ends quietly.
		final StoryEditorContentProvider.Element element = SelectionUtils.extractSingle(currentSelection, StoryEditorContentProvider.Element.class);

		if (element == null)
			return null;

		if (element.getParent() instanceof IDesc)
		{
			final IDesc desc = (IDesc) element.getParent();
			final ISemArg arg = (ISemArg) element.getElement();
			final SemRoleCreatorPage widget = getCreatorPage(event);
			if (widget == null)
				return null;
			// Loading the description first fills the description model whose argument models are
			// searched next. The match uses identity (==), so only the exact argument instance
			// from the selection is found; if none matches, nothing is edited.
			widget.getController().load(desc);
			for (final ISemArgModel model : widget.getController().getDescModel().getArgumentModels())
				if (model.getLoaded() == arg)
				{
					// Stopping at the first match means at most one argument model is handed to
					// the argument controller.
					widget.getController().getArgController().edit(model);
					break;
				}

			return null;
		}

		if (element.getParent() instanceof ISemRoleModel)
		{
			final ISemRoleModel semModel = (ISemRoleModel) element.getParent();
			final ISemArgModel argModel = (ISemArgModel) element.getElement();
			final SemRoleCreatorPage widget = getCreatorPage(event);
			if (widget == null)
				return null;

			// An argument model may only be edited when its role model is the very one the
			// controller currently holds; any other model is refused with an exception.
			if (widget.getController().getDescModel() != semModel)
				throw new IllegalArgumentException();

			widget.getController().getArgController().edit(argModel);

			return null;
		}

		// Parents of any other type are rejected.
		throw new IllegalArgumentException();
	}

	/**
	 * Brings the creator view up in the active editor's window and switches its page book to the
	 * semantic-role page, then returns that page's helper. Each step is type-checked, so a missing
	 * view, a control or helper of another type, or a page the book can't show all give null.
	 */
	protected SemRoleCreatorPage getCreatorPage(final ExecutionEvent event)
	{
		// open / show the creator page
		final IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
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

		final HelperPageBookWidget.HelperPageDesc cPage = bookWidget.showPage(SemRoleCreatorPage.ID);

		if (cPage == null)
			return null;

		final ICreatorPage creator = (ICreatorPage) cPage.getHelper();
		return creator instanceof SemRoleCreatorPage ? (SemRoleCreatorPage) creator : null;
	}
}
