/*
 * Shows the context relations of the current story editor in a fully expanded single-selection
 * tree, with edit and delete items in its context menu, expand and collapse buttons on the
 * toolbar, and global undo, redo, delete and edit handlers. The content and label providers and
 * the tree input all come from the story editor, so setStoryEditor must run before createControl,
 * and createControl before setActionBars, which reuses the actions built there. A model listener,
 * attached in setStoryEditor and detached in dispose, refreshes the tree whenever a change touches
 * context relations.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.context.ContextRelationRep;
import edu.mit.semantics.ui.content.ContextRelationContentProvider;
import edu.mit.semantics.ui.label.ContextRelationLabelProvider;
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

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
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
import org.eclipse.ui.menus.CommandContributionItem;

/**
 * Details page showing context relations in a tree viewer,
 * with the standard edit, delete, undo, redo, expand and collapse actions.
 */
public class ContextRelationDetailsPage extends HelperPage implements IDetailsPage, IAdaptable {
    public static final String ID = ContextRelationDetailsPage.class.getName();

    // General UI Elements (such as viewer)
    private TreeViewer treeViewer; // Viewer used for the details area
    private IAction deleteAction;
    private IAction editAction;
    private IAction undoAction;
    private IAction redoAction;
    private IAction expandAction;
    private IAction collapseAction;


    public void createControl(Composite parent) {
        this.treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        // ALL_LEVELS makes every node expanded when the input is set and on each refresh, so
        // nested relations are visible without clicking.
        this.treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        this.treeViewer.setContentProvider(new ContextRelationContentProvider(getStoryEditor()));
        this.treeViewer.setLabelProvider(new ContextRelationLabelProvider(getStoryEditor()));
        this.treeViewer.setInput(getStoryEditor());
        setControl(this.treeViewer.getTree());
        
        // Create the actions
        CommandContributionItem deleteAction =  CommandHooks.createDelete(getSite().getWorkbenchWindow());
        CommandContributionItem editAction = CommandHooks.createEdit(getSite().getWorkbenchWindow());
        this.undoAction = new StoryEditorUndoAction(getStoryEditor());
        this.redoAction = new StoryEditorRedoAction(getStoryEditor());
        this.expandAction = new ExpandAllAction(this.treeViewer);
        this.collapseAction = new CollapseAllAction(this.treeViewer, 2);
        
        // Create the context menu with the edit and delete items
        final MenuManager menu = new MenuManager();
        // The menu is emptied before each showing, so the listener below rebuilds the popup groups
        // and re-adds edit and delete every time it opens.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                ActionUtils.createPopupGroups(manager);
                manager.appendToGroup("group.edit", editAction);
                manager.appendToGroup("group.edit", deleteAction);
            }
        });
    
        getControl().setMenu(menu.createContextMenu(getControl()));
        // Registering under the page ID plus ".popupMenu", with the tree as selection provider,
        // lets other menu contributions target this menu and see the tree's selection.
        getSite().registerContextMenu(ID + ".popupMenu", menu, this.treeViewer);
    }
    
    public void setActionBars(IActionBars actionBars) {
        // Add collapse and expand to the toolbar and register the global handlers
        actionBars.getToolBarManager().insertBefore("linking", this.collapseAction);
        actionBars.getToolBarManager().insertBefore(this.collapseAction.getId(), this.expandAction);
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), this.deleteAction);
        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), this.undoAction);
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), this.redoAction);
        actionBars.setGlobalActionHandler("edu.mit.story.ui.command.edit", this.editAction);
    }

    @Override
    public void setStoryEditor(IStoryEditor newEditor) {
        super.setStoryEditor(newEditor);
        // The listener is added to whatever model the newly set editor holds; dispose removes it
        // from the model of the editor current at that time.
        getStoryEditor().getStoryModel().addModelListener(this.modelListener);
    }
    
    @Override
    public void dispose() {
        getStoryEditor().getStoryModel().removeModelListener(this.modelListener);
        super.dispose();
    }
        
    /**
     * Created with the page, so it already exists when setStoryEditor first registers it.
     */
    private final IModelListener modelListener = new IModelListener() {
        public void modelChanged(StoryChangeEvent e) {
            // Ignore if this treeviewer is disposed or not initialized
            if (treeViewer == null) return;
            if (treeViewer.getControl().isDisposed())   return;
            
            // Ignore changes that don't affect context relations
            if (!e.affects(ContextRelationRep.getInstance())) return;
   
            // A refresh asks the content provider again, so added, removed or changed relations
            // appear and are expanded again.
            treeViewer.refresh();
        }
    };

    @Override
    public Object getAdapter(Class adapter) {
        // Both selection-provider kinds resolve to the tree, which is null until createControl
        // runs; any other type goes to the platform adapter manager.
        if (adapter == ISelectionProvider.class)
            return this.treeViewer;
        if (adapter == IPostSelectionProvider.class)
            return this.treeViewer;
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
