/*
 * Deletes one argument from a context relation, whether the relation is already stored in the
 * story model or is still being built in the creator view. execute reads a single content-provider
 * element from the current selection and branches on its parent. A stored relation description is
 * rewritten or removed through model changes, while an in-progress relation model is edited
 * through the controller of the ContextRelationCreatorPage that getCreatorPage locates. Any other
 * parent is rejected with an IllegalArgumentException.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.context.ContextRelation;
import edu.mit.semantics.core.rep.context.ContextRelationRep;
import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.IContextRelation;
import edu.mit.semantics.core.rep.context.model.IContextRelArgModel;
import edu.mit.semantics.core.rep.context.model.IContextRelationModel;
import edu.mit.semantics.ui.helpers.ContextRelationCreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.views.HelperView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.ArrayList;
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

public class DeleteContextArgHandler extends AbstractHandler {

    @Override
    @SuppressWarnings("unchecked")
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
        StoryEditorContentProvider.Element element = 
            SelectionUtils.extractSingle(currentSelection, StoryEditorContentProvider.Element.class);
        if (element == null) return null;
        
        // Here the parent is the stored relation description, and the element is the argument
        // chosen for removal.
        if (element.getParent() instanceof IDesc){
            IDesc oldDesc = (IDesc) element.getParent();
            IContextArg arg = (IContextArg) element.getElement();
            IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
            IMutableStoryModel model = editor.getStoryModel();
            IContextRelation oldData = (IContextRelation) oldDesc.getData();
            // The argument list is copied so the stored relation is left as is, and the new
            // relation is built from the copy.
            List<IContextArg> newArgs = new ArrayList<IContextArg>(oldData.getArguments());
            newArgs.remove(arg);
            // A relation keeps at least two arguments: removing one of two leaves one, so the
            // whole description is removed, while removing one of three leaves two, so the
            // relation is edited instead.
            if (newArgs.size() < 2) {
                IModelChange change =
                    new RemoveDescriptionsChange(oldDesc);
                model.applyChange(this, change, false);
            } else {
                // The signal is kept, the position is recomputed from the remaining arguments, and
                // ChangeUtils.edit receives the new data together with oldDesc and a user timing.
                IContextRelation newData = new ContextRelation(oldData.getSignal(), newArgs);
                IHasPosition p = newData.calculatePosition();
                ITiming editTime = new Timing("user", true);
                ChangeUtils.edit(this, model, ContextRelationRep.getInstance(), p, newData, editTime, oldDesc);
            }
            return null;
        } else if (element.getParent() instanceof IContextRelationModel){
            IContextRelationModel relModel = (IContextRelationModel) element.getParent();
            IContextRelArgModel argModel = (IContextRelArgModel) element.getElement();
            ContextRelationCreatorPage widget = getCreatorPage(event);
            // The argument must belong to the relation model the creator page is currently
            // showing; a different model is refused.
            if (widget.getController().getModel() != relModel)
                throw new IllegalArgumentException();
            widget.getController().removeArgument(argModel);
            return null;
        }

        throw new IllegalArgumentException();
    }

    /**
     * Opens the creator view in the editor's window, takes the control of its current page, asks
     * that page book to show the context relation creator page, and returns the page's helper.
     * Whenever a step yields nothing or an object of the wrong type, the method returns null.
     */
    protected ContextRelationCreatorPage getCreatorPage(ExecutionEvent event) {
        IStoryEditor editor = 
            (IStoryEditor) HandlerUtil.getActiveEditor(event);
        IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
        IViewPart part = WorkbenchUtils.openView(window, "edu.mit.story.ui.views.CreatorView");
        CreatorView view = part instanceof HelperView ?
                (CreatorView) part : null;
        if (view == null) return null;
        IPage page = view.getCurrentPage();
        Control control = page.getControl();
        CreatorView.CreatorPageBookWidget bookWidget = control instanceof CreatorView.CreatorPageBookWidget ?
                ((CreatorView.CreatorPageBookWidget) control) : null;
        if (bookWidget == null) return null;

        HelperPageBookWidget.HelperPageDesc cPage = bookWidget.showPage(ContextRelationCreatorPage.ID);
        if (cPage == null) return null;
        ICreatorPage creator = (ICreatorPage) cPage.getHelper();
        return creator instanceof ContextRelationCreatorPage ?
                (ContextRelationCreatorPage) creator : null;
    }
}
