/*
 * Shows the current story editor's events in a tree and keeps that tree current as the model
 * changes. createControl builds the viewer, its context menu and the page's actions. setActionBars
 * then places those actions, so it relies on createControl having run first. setStoryEditor
 * registers the page as a model listener and dispose removes it, while modelChanged refreshes the
 * tree only for changes that affect events. getAdapter exposes the tree viewer as the page's
 * selection provider.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.ui.actions.ChangeEventFeatureActionGroup;
import edu.mit.semantics.ui.content.EventContentProvider;
import edu.mit.semantics.ui.label.EventLabelProvider;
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
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

public class EventDetailsPage extends HelperPage
    implements IDetailsPage, IModelListener, IAdaptable
{
    public static final String ID = "edu.mit.semantics.ui.helpers.EventDetailsPage";

    private TreeViewer treeViewer;
    private IAction undoAction, redoAction;
    private IAction collapseAction, expandAction;
    private ActionGroup changeActions;

    @Override
	public void createControl(Composite parent) {
        this.treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        // Each time input is set, the tree opens to two levels, so the first layer of children
        // shows without user action.
        this.treeViewer.setAutoExpandLevel(2);
        this.treeViewer.setContentProvider(new EventContentProvider(getStoryEditor()));
        this.treeViewer.setLabelProvider(new EventLabelProvider(getStoryEditor()));
        // The viewer matches elements with StoryElementComparer rather than Object.equals.
        this.treeViewer.setComparer(StoryElementComparer.getInstance());
        // The editor itself is the input, and the content provider derives the tree's roots from
        // it.
        this.treeViewer.setInput(getStoryEditor());
        setControl(this.treeViewer.getTree());

        final IContributionItem deleteItem = CommandHooks.createDelete(getSite().getWorkbenchWindow());
        final IContributionItem editItem = CommandHooks.createEdit(getSite().getWorkbenchWindow());

        this.undoAction = new StoryEditorUndoAction(getStoryEditor());
        this.redoAction = new StoryEditorRedoAction(getStoryEditor());

        // Collapsing goes back to level 2, the same depth the tree auto-expands to.
        this.collapseAction = new CollapseAllAction(this.treeViewer, 2);
        this.expandAction = new ExpandAllAction(this.treeViewer);
        this.changeActions = new ChangeEventFeatureActionGroup(getStoryEditor(), this.treeViewer);

        final MenuManager menu = new MenuManager();
        // The menu is emptied before each showing, so the listener rebuilds it from scratch;
        // without this, items would pile up on every right-click.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            @Override
			public void menuAboutToShow(IMenuManager manager) {
                // The popup groups must exist before appendToGroup, since JFace throws
                // IllegalArgumentException for an unknown group id.
                ActionUtils.createPopupGroups(manager);
                manager.appendToGroup("group.edit", editItem);
                manager.appendToGroup("group.edit", deleteItem);
                // The context is reset to the current selection each time, so the change actions
                // fill the menu for whatever node is selected now.
                changeActions.setContext(new ActionContext(treeViewer.getSelection()));
                changeActions.fillContextMenu(manager);
            }
        });
        getControl().setMenu(menu.createContextMenu(getControl()));
        // Registering under this id lets other contributions extend the menu, with the tree viewer
        // as their selection source.
        getSite().registerContextMenu("edu.mit.semantics.ui.helpers.EventDetailsPage.popupMenu", menu, this.treeViewer);
    }

    @Override
	public void setActionBars(IActionBars actionBars) {
        // Collapse goes just before the "linking" item, which must already be on the toolbar.
        // Expand is then inserted before collapse, giving the order expand, collapse, linking.
        actionBars.getToolBarManager().insertBefore("linking", this.collapseAction);
        actionBars.getToolBarManager().insertBefore(this.collapseAction.getId(), this.expandAction);

        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), this.undoAction);
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), this.redoAction);
    }

    @Override
	public void setStoryEditor(IStoryEditor newEditor) {
        super.setStoryEditor(newEditor);
        // The listener is added to the model of the editor just stored by the superclass call.
        getStoryEditor().getStoryModel().addModelListener(this);
    }

    @Override
	public void modelChanged(StoryChangeEvent e) {
        // Model events can arrive before createControl has built the tree or after its widget is
        // disposed, and refreshing then would fail.
        if (this.treeViewer == null || this.treeViewer.getControl().isDisposed()) return;
        if (!e.affects(EventRep.getInstance())) return;

        this.treeViewer.refresh();
    }

    @Override
	public void dispose() {
        // This undoes the registration made in setStoryEditor, so the model stops notifying a
        // disposed page.
        getStoryEditor().getStoryModel().removeModelListener(this);
        super.dispose();
    }

    @Override
	@SuppressWarnings ("unchecked")
	public Object getAdapter(Class adapter) {
        if (adapter == ISelectionProvider.class) return this.treeViewer;
        if (adapter == IPostSelectionProvider.class) return this.treeViewer;
        // Any other adapter type falls back to the platform's adapter manager.
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
