/*
 * Shows a representation's descriptions in a single-selection tree whose input is the story
 * editor, with content and label providers supplied by subclasses. The context menu is rebuilt on
 * every showing: Edit and Delete go into the edit group, followed by any change actions the
 * subclass supplies, given the current selection. Once setStoryEditor has run, the page listens to
 * the story model and refreshes the tree only for changes that affect getRep; dispose removes that
 * listener. The editor must be set before createControl and dispose, since both read
 * getStoryEditor. The tree viewer also serves as the page's selection provider through getAdapter.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.editor.StoryEditorRedoAction;
import edu.mit.story.ui.actions.editor.StoryEditorUndoAction;
import edu.mit.story.ui.actions.generic.CollapseAllAction;
import edu.mit.story.ui.actions.generic.ExpandAllAction;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.items.CommandHooks;
import edu.mit.story.ui.label.StoryModelLabelProvider;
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

/**
 * Base of the details pages for valences, mental states, time expressions and functions: a tree
 * of the descriptions of a representation with Edit, Delete and the page's change menus, undo and
 * redo, and expand and collapse; it is refreshed when the representation changes.
 */
public abstract class AbstractSemanticsDetailsPage extends HelperPage implements IDetailsPage, IModelListener, IAdaptable {

	/**
	 * Stays null until createControl runs, which is why modelChanged checks it.
	 */
	protected TreeViewer treeViewer;
	private IAction undoAction, redoAction, expandAction, collapseAction;
	/**
	 * Null when the subclass supplies no change actions; the menu listener checks for this.
	 */
	private ActionGroup changeActions;

	/**
	 * The representation whose changes refresh the tree.
	 */
	protected abstract IRep getRep();

	protected abstract StoryEditorContentProvider createContentProvider();

	protected abstract StoryModelLabelProvider createLabelProvider();

	/**
	 * The menus to change the selected description, or null.
	 */
	protected ActionGroup createChangeActions(ISelectionProvider provider) {
		return null;
	}

	@Override
	public void createControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// Level 2 expands the top-level items one level, the same level CollapseAllAction returns
		// to below.
		treeViewer.setAutoExpandLevel(2);
		treeViewer.setContentProvider(createContentProvider());
		treeViewer.setLabelProvider(createLabelProvider());
		// The comparer is what the viewer uses to match elements across refreshes and selections.
		treeViewer.setComparer(StoryElementComparer.getInstance());
		// The content provider derives the tree's roots from the editor given as input.
		treeViewer.setInput(getStoryEditor());
		setControl(treeViewer.getTree());

		// Both contribution items are made once and added again each time the menu is about to
		// show.
		final IContributionItem deleteItem = CommandHooks.createDelete(getSite().getWorkbenchWindow());
		final IContributionItem editItem = CommandHooks.createEdit(getSite().getWorkbenchWindow());
		undoAction = new StoryEditorUndoAction(getStoryEditor());
		redoAction = new StoryEditorRedoAction(getStoryEditor());
		collapseAction = new CollapseAllAction(treeViewer, 2);
		expandAction = new ExpandAllAction(treeViewer);
		changeActions = createChangeActions(treeViewer);

		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing so the listener can rebuild it; without this,
		// items would pile up on every opening.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// The popup groups must exist before appendToGroup, which throws
				// IllegalArgumentException for an unknown group.
				ActionUtils.createPopupGroups(manager);
				manager.appendToGroup("group.edit", editItem);
				manager.appendToGroup("group.edit", deleteItem);
				if (changeActions != null) {
					// The context is reset to the current selection on every showing, so the
					// change menus act on what is selected at that moment.
					changeActions.setContext(new ActionContext(treeViewer.getSelection()));
					changeActions.fillContextMenu(manager);
				}
			}
		});
		getControl().setMenu(menu.createContextMenu(getControl()));
		// Registering under the class name plus ".popupMenu" lets other contributions extend the
		// menu, with the tree as their selection provider.
		getSite().registerContextMenu(getClass().getName() + ".popupMenu", menu, treeViewer);
	}

	public void setActionBars(IActionBars actionBars) {
		// Collapse goes before the toolbar's "linking" item and expand before collapse, giving the
		// order expand, collapse, linking.
		actionBars.getToolBarManager().insertBefore("linking", collapseAction);
		actionBars.getToolBarManager().insertBefore(collapseAction.getId(), expandAction);
		// Undo and redo are routed to the story editor's own actions.
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		// The listener is registered on the model of the editor just set.
		getStoryEditor().getStoryModel().addModelListener(this);
	}

	public void modelChanged(StoryChangeEvent e) {
		// Change events can arrive before the tree exists or after it has been disposed.
		if (treeViewer == null || treeViewer.getControl().isDisposed())
			return;
		// Changes to other representations leave the tree untouched.
		if (e.affects(getRep()))
			treeViewer.refresh();
	}

	@Override
	public void dispose() {
		getStoryEditor().getStoryModel().removeModelListener(this);
		super.dispose();
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		// Both selection-provider types resolve to the tree viewer; any other type falls through
		// to the platform adapter manager.
		if (adapter == ISelectionProvider.class || adapter == IPostSelectionProvider.class)
			return treeViewer;
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
