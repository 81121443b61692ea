/*
 * Shows the editor's moves in a tree with undo/redo, expand/collapse and an edit/delete context
 * menu, and gives the tree out as the selection provider through getAdapter. setStoryEditor
 * attaches refreshListener to the editor's story model and dispose detaches it. The listener does
 * nothing until createControl has built the tree.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.move.MoveRep;
import edu.mit.semantics.ui.content.MoveContentProvider;
import edu.mit.semantics.ui.label.MoveLabelProvider;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.editor.StoryEditorRedoAction;
import edu.mit.story.ui.actions.editor.StoryEditorUndoAction;
import edu.mit.story.ui.actions.generic.CollapseAllAction;
import edu.mit.story.ui.actions.generic.ExpandAllAction;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.items.CommandHooks;
import edu.mit.story.ui.viewers.StoryElementComparer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Read-only tree of the moves in the current story editor's model. It refreshes only when a model
 * change affects moves or functions.
 */
public class MoveDetailsPage extends HelperPage implements IDetailsPage,
        IAdaptable {

    /**
     * Also serves as the prefix of the id under which the context menu is registered.
     */
    public static final String ID = MoveDetailsPage.class.getName();

    private TreeViewer treeViewer;

    private IAction undoAction;

    private IAction redoAction;

    private IAction expandAction;

    private IAction collapseAction;

    private IModelListener refreshListener = new IModelListener() {
        public void modelChanged(StoryChangeEvent e) {
            // Model events can arrive before createControl runs or after the tree is disposed, and
            // both cases are ignored.
            if (treeViewer == null)
                return;
            if (treeViewer.getTree().isDisposed())
                return;
            if (e.affects(MoveRep.getInstance()) || e.affects(FunctionRep.getInstance())) {
                treeViewer.refresh();
            }
        }
    };

    @Override
    public void createControl(Composite parent) {
        treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL
                | SWT.V_SCROLL);
        // Three levels are expanded on each input or refresh, which shows the moves together with
        // their child nodes.
        treeViewer.setAutoExpandLevel(3);
        treeViewer
                .setContentProvider(new MoveContentProvider(getStoryEditor()));
        treeViewer.setLabelProvider(new MoveLabelProvider(getStoryEditor()));
        // The comparer decides how tree items are matched to model elements when the tree
        // refreshes.
        treeViewer.setComparer(StoryElementComparer.getInstance());
        // The editor itself is the input, and MoveContentProvider derives the moves from it.
        treeViewer.setInput(getStoryEditor());
        setControl(treeViewer.getTree());

        final IContributionItem deleteItem = CommandHooks.createDelete(getSite()
                .getWorkbenchWindow());
        final IContributionItem editItem = CommandHooks.createEdit(getSite()
                .getWorkbenchWindow());

        undoAction = new StoryEditorUndoAction(getStoryEditor());
        redoAction = new StoryEditorRedoAction(getStoryEditor());
        expandAction = new ExpandAllAction(treeViewer);
        collapseAction = new CollapseAllAction(treeViewer, 2);

        // create context menu
        MenuManager menu = new MenuManager();
        // The menu is emptied before each showing, so the listener rebuilds the popup groups and
        // the edit and delete items every time.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                ActionUtils.createPopupGroups(manager);
                manager.appendToGroup("group.edit", editItem);
                manager.appendToGroup("group.edit", deleteItem);
            }
        });
        getControl().setMenu(menu.createContextMenu(getControl()));

        // register the context menu for additional contributions
        getSite().registerContextMenu(ID + ".popupMenu", menu, treeViewer);
    }

    @Override
    public void setActionBars(IActionBars actionBars) {

        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);

        // This assumes the toolbar already has an item with the id "linking". Expand is inserted
        // before Collapse, so the order ends as Expand, Collapse, linking.
        actionBars.getToolBarManager().insertBefore("linking", collapseAction);
        actionBars.getToolBarManager().insertBefore(collapseAction.getId(), expandAction);
    }

    @Override
    public void setStoryEditor(IStoryEditor newEditor) {
        super.setStoryEditor(newEditor);
        // The listener is attached to the model of the editor just set by super.
        getStoryEditor().getStoryModel().addModelListener(refreshListener);
    }

    @Override
    public void dispose() {
        getStoryEditor().getStoryModel().removeModelListener(refreshListener);
        super.dispose();
    }

    /**
     * Both selection-provider types resolve to the tree. Any other type is passed to the platform
     * adapter manager.
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        if (adapter == ISelectionProvider.class) {
            return treeViewer;
        } else if (adapter == IPostSelectionProvider.class) {
            return treeViewer;
        } else {
            return Platform.getAdapterManager().getAdapter(this, adapter);
        }
    }

}
