/*
 * Opens the reference-property creator page on the first selected description so that it can be
 * edited. It reads the current selection and, if the first item is a reference property, opens the
 * creator view. It then takes that view's page book and shows the reference-property creator page.
 * The description goes to that page's controller for editing. If any step finds nothing, or a
 * value of the wrong type, the handler stops quietly and returns null.
 */
package edu.mit.discourse.ui.handlers;

import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.ui.helpers.RefPropCreatorPage;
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

public class EditRefPropHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    List<IDesc> descs = SelectionUtils.extractAll(selection, IDesc.class);
    if (descs.isEmpty())
      return null;
    // With several items selected, only the first is used and the rest are ignored.
    IDesc descEdit = descs.get(0);
    // Any other kind of description ends the command before the view is opened.
    if (!RefPropRep.getInstance().isType(descEdit))
      return null;
    IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
    IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
    // The creator view is opened by its id in the active editor's window, and every later step
    // depends on it.
    IViewPart view = WorkbenchUtils.openView(window, "edu.mit.story.ui.views.CreatorView");
    CreatorView creatorView = null;
    if (view instanceof HelperView)
      creatorView = (CreatorView)view;
    if (creatorView == null)
      return null;
    IPage page = creatorView.getCurrentPage();
    Control pageControl = page.getControl();
    CreatorView.CreatorPageBookWidget book = null;
    if (pageControl instanceof CreatorView.CreatorPageBookWidget)
      book = (CreatorView.CreatorPageBookWidget)pageControl;
    if (book == null)
      return null;
    // Switches the view's page book to the reference-property creator page; a null result ends the
    // command.
    HelperPageBookWidget.HelperPageDesc cPage = book.showPage(RefPropCreatorPage.ID);
    if (cPage == null)
      return null;
    ICreatorPage creator = (ICreatorPage)cPage.getHelper();
    RefPropCreatorPage widget = null;
    if (creator instanceof RefPropCreatorPage)
      widget = (RefPropCreatorPage)creator;
    if (widget == null)
      return null;
    // Passes the selected description to the page's controller for editing; the handler returns
    // null on every path.
    widget.getController().edit(descEdit);
    return null;
  }

}
