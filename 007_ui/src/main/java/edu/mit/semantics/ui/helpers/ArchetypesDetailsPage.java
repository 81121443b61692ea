/*
 * Shows the archetype representation of the editor's story as a single-selection tree, and a model
 * listener refreshes the tree when a change affects that representation. setStoryEditor attaches
 * the listener to the editor's model and dispose detaches it, so an editor must be set before
 * dispose runs. createControl builds the viewer, the actions and the context menu, and
 * setActionBars later installs those same actions, so it relies on createControl having run first.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.ui.content.ArchetypeContentProvider;
import edu.mit.semantics.ui.label.ArchetypeLabelProvider;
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

public class ArchetypesDetailsPage extends HelperPage implements IDetailsPage, IAdaptable {
    public static final String ID = ArchetypesDetailsPage.class.getName();

    private TreeViewer treeViewer;
    private IAction undoAction;
    private IAction redoAction;
    private IAction expandAction;
    private IAction collapseAction;

    private IModelListener refreshListener = new IModelListener() {
        public void modelChanged(StoryChangeEvent e) {
            // Model changes can arrive before createControl has built the viewer or after its tree
            // is disposed; both cases are skipped so refresh only touches a live tree.
            if (treeViewer == null) return;
            if (treeViewer.getTree().isDisposed()) return;
            // Changes that do not affect the archetype representation leave the tree as it is, and
            // a matching change rebuilds the whole tree rather than single items.
            if (e.affects(ArchetypeRep.getInstance())) {
                treeViewer.refresh();
            }
        }
    };

    @Override
    public void createControl(Composite parent) {
        treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        // New input opens three levels deep automatically.
        treeViewer.setAutoExpandLevel(3);
        treeViewer.setContentProvider(new ArchetypeContentProvider(getStoryEditor()));
        treeViewer.setLabelProvider(new ArchetypeLabelProvider(getStoryEditor()));
        // JFace uses the comparer for element equality and hashing, so tree items are matched to
        // story elements by its rules instead of by their own equals.
        treeViewer.setComparer(StoryElementComparer.getInstance());
        treeViewer.setInput(getStoryEditor());
        setControl(treeViewer.getTree());
        
        IContributionItem deleteItem = CommandHooks.createDelete(getSite().getWorkbenchWindow());
        undoAction = new StoryEditorUndoAction(getStoryEditor());
        redoAction = new StoryEditorRedoAction(getStoryEditor());
        expandAction = new ExpandAllAction(treeViewer);
        collapseAction = new CollapseAllAction(treeViewer, 2);
        
        MenuManager menu = new MenuManager();
        // The menu is emptied before each showing, so the listener rebuilds the groups every time
        // and no duplicate delete item piles up.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(final IMenuManager manager) {
                ActionUtils.createPopupGroups(manager);
                
                // Appending relies on createPopupGroups having just added the "group.edit" group.
                manager.appendToGroup("group.edit", deleteItem);
            }
        });
        getControl().setMenu(menu.createContextMenu(getControl()));
        // Registering under this id, with the viewer as selection provider, lets the workbench add
        // its own contributions to this menu.
        getSite().registerContextMenu(ID + ".popupMenu", menu, treeViewer);
    }

    @Override
    public void setActionBars(IActionBars actionBars) {
        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
        actionBars.getToolBarManager().insertBefore("linking", collapseAction);
        // Expand is placed before collapse, which sits before the "linking" item, so the toolbar
        // reads expand, collapse, linking.
        actionBars.getToolBarManager().insertBefore(collapseAction.getId(), expandAction);
    }

    @Override
    public void setStoryEditor(IStoryEditor newEditor) {
        super.setStoryEditor(newEditor);
        // The listener is attached to the newly set editor's model, fetched after super has stored
        // that editor.
        getStoryEditor().getStoryModel().addModelListener(refreshListener);
    }

    @Override
    public void dispose() {
        getStoryEditor().getStoryModel().removeModelListener(refreshListener);
        super.dispose();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        if (adapter == ISelectionProvider.class) return treeViewer;
        if (adapter == IPostSelectionProvider.class) return treeViewer;
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
