/*
 * Shows the story's sentences in a fully expanded tree that stays in step with the story model.
 * The tree has a context menu for edit and delete commands, toolbar buttons to expand or collapse
 * everything, and undo and redo routed to the story editor. createControl builds the viewer and
 * the actions, and setActionBars places them, so it relies on createControl having run.
 * setStoryEditor registers the page for model changes, modelChanged refreshes only when sentences
 * change, and dispose unregisters the page. getAdapter exposes the tree as the selection provider.
 */
package edu.mit.parsing.ui.helpers;

import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.ui.content.SentenceContentProvider;
import edu.mit.parsing.ui.label.SentenceLabelProvider;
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
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

public class SentenceDetailsPage extends HelperPage
    implements IDetailsPage, IModelListener, IAdaptable {

    /* ========================================================================
     * Constants
     * ======================================================================== */

    public static final String ID = "edu.mit.parsing.ui.helpers.SentenceDetailsPage";

    /* ========================================================================
     * Members
     * ======================================================================== */

    private TreeViewer treeViewer;

    /* ========================================================================
     * Actions
     * ======================================================================== */

    private IAction undoAction;
    private IAction redoAction;
    private IAction expandAction;
    private IAction collapseAction;

    /* ========================================================================
     * Constructors
     * ======================================================================== */

    public SentenceDetailsPage() {
    }

    /* ========================================================================
     * Selected Story
     * ======================================================================== */

    @Override
    public void createControl(Composite parent) {
        // Create and initialize the TreeViewer
        treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        // ALL_LEVELS opens every item at every depth whenever input is set.
        treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        // Sentence-specific providers supply the children and labels; the editor itself is the
        // input.
        treeViewer.setContentProvider(new SentenceContentProvider(getStoryEditor()));
        treeViewer.setLabelProvider(new SentenceLabelProvider(getStoryEditor()));
        treeViewer.setInput(getStoryEditor());
        setControl(treeViewer.getTree());

        // Commands
        IContributionItem deleteItem = CommandHooks.createDelete(getSite().getWorkbenchWindow());
        IContributionItem editItem = CommandHooks.createEdit(getSite().getWorkbenchWindow());
        // Edit Actions
        undoAction = new StoryEditorUndoAction(getStoryEditor());
        redoAction = new StoryEditorRedoAction(getStoryEditor());
        // Specific Actions
        expandAction = new ExpandAllAction(treeViewer);
        collapseAction = new CollapseAllAction(treeViewer, 2);

        // Popup Menu
        MenuManager manager = new MenuManager();
        // The standard groups must exist before appendToGroup, which throws when the named group
        // is missing.
        ActionUtils.createPopupGroups(manager);
        manager.appendToGroup("group.edit", editItem);
        manager.appendToGroup("group.edit", deleteItem);
        // getControl already returns the tree here because setControl ran above.
        Menu menu = manager.createContextMenu(getControl());
        getControl().setMenu(menu);
        // Registering with the site under this id lets other plug-ins contribute to the menu, with
        // the tree viewer as the selection source.
        getSite().registerContextMenu(ID + ".popupMenu", manager, treeViewer);
    }

    @Override
    public void setActionBars(IActionBars actionBars) {
        // Both inserts need an existing toolbar item, "linking" and then the collapse action's id,
        // and they produce the order expand, collapse, linking.
        actionBars.getToolBarManager().insertBefore("linking", collapseAction);
        actionBars.getToolBarManager().insertBefore(collapseAction.getId(), expandAction);
        // The standard workbench undo and redo commands are routed to the story editor's actions
        // while this page is active.
        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
    }

    @Override
    public void setStoryEditor(IStoryEditor newEditor) {
        super.setStoryEditor(newEditor);
        getStoryEditor().getStoryModel().addModelListener(this);
    }

    @Override
    public void modelChanged(StoryChangeEvent e) {
        // Events can arrive before the viewer exists or after its widget is disposed, and changes
        // outside the sentence representation are ignored.
        if (treeViewer == null)
            return;
        else if (treeViewer.getControl().isDisposed())
            return;
        else if (!e.affects(SentenceRep.getInstance()))
            return;

        treeViewer.refresh();
    }

    @Override
    public void dispose() {
        // The listener is removed before the superclass tears the page down, mirroring the
        // registration in setStoryEditor.
        getStoryEditor().getStoryModel().removeModelListener(this);
        super.dispose();
    }

    /* ========================================================================
     * Adaptable
     * ======================================================================== */

    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class adapter) {
        // Both selection-provider interfaces resolve to the tree viewer; every other type goes to
        // the platform adapter manager.
        if (adapter == ISelectionProvider.class)
            return treeViewer;
        else if (adapter == IPostSelectionProvider.class)
            return treeViewer;
        else
            return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
