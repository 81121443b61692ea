/*
 * Shows the semantic role content of the editor's story in a single-selection tree and offers
 * toolbar, context-menu and undo/redo actions over it. createControl builds the viewer, its
 * content and label providers and every action. setActionBars then places those actions, so it
 * must run after createControl. setStoryEditor attaches a model listener that refreshes the tree
 * when a change affects the semantic role representation, and dispose removes that listener.
 * getAdapter exposes the tree viewer to adapter lookups.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.actions.ChangeSemArgActionGroup;
import edu.mit.semantics.ui.actions.ChangeSemRoleFeatureActionGroup;
import edu.mit.semantics.ui.content.SemRoleContentProvider;
import edu.mit.semantics.ui.label.SemRoleLabelProvider;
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
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * A details page that allows a user to see the content of all of
 * the semantic role graphs in a story editor. 
 * 
 * In particular, the page allows a user to inspect entity features that may 
 * otherwise be hidden in the rest of the story view.
 */
public class SemRoleDetailsPage extends HelperPage implements IDetailsPage, IAdaptable {

	public static final String ID = SemRoleDetailsPage.class.getName();

	private TreeViewer treeViewer;
	private IAction undoAction, redoAction, expandAction, collapseAction,
				showFeaturesAction;
	private ActionGroup changeActions, argActions;
	private IModelListener modelListener;

	public void createControl(Composite parent) {
		
		// Create tree viewer
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// Items down to the third level are expanded automatically whenever the viewer's input is
		// set or refreshed.
		treeViewer.setAutoExpandLevel(3);

		// Kept in a final local so the show-features checkbox action below can switch what this
		// provider reports.
		final SemRoleContentProvider cp = new SemRoleContentProvider(getStoryEditor(), true);
		treeViewer.setContentProvider(cp);
		treeViewer.setLabelProvider(new SemRoleLabelProvider(getStoryEditor()));
		// The input is the editor itself, and the content provider derives the tree's elements
		// from it.
		treeViewer.setInput(getStoryEditor());
		// The comparer decides element identity for the viewer, so refresh and selection match
		// story elements by its rule rather than by default equality.
		treeViewer.setComparer(StoryElementComparer.getInstance());

		setControl(treeViewer.getTree());

		// Create actions
		final IContributionItem deleteItem = CommandHooks.createDelete(getSite().getWorkbenchWindow());
		final IContributionItem editItem = CommandHooks.createEdit(getSite().getWorkbenchWindow());

		expandAction = new ExpandAllAction(treeViewer);
		collapseAction = new CollapseAllAction(treeViewer, 2);
		
		// A checkbox-style action has already toggled its state when run is called, so isChecked
		// gives the new state passed to the provider.
		showFeaturesAction = new Action("", IAction.AS_CHECK_BOX) {
			public void run() {
				cp.setShowFeatures(isChecked());
			}
		};
		// The initial checked state is copied from the provider so the button starts out matching
		// what the tree shows.
		showFeaturesAction.setChecked(cp.isShowingFeatures());
		showFeaturesAction.setImageDescriptor(SemanticsUIPlugin.getDefault().
				getImageRegistry().getDescriptor("obj16/features.gif"));
		showFeaturesAction.setToolTipText("Show/Hide Features");
		
		undoAction = new StoryEditorUndoAction(getStoryEditor());
		redoAction = new StoryEditorRedoAction(getStoryEditor());
		
		changeActions = new ChangeSemRoleFeatureActionGroup(getStoryEditor(),
				treeViewer);		
		
		argActions = new ChangeSemArgActionGroup(getStoryEditor());
		
		// Create context menu
		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing so menuAboutToShow rebuilds it from the current
		// selection; without this, items would pile up on every opening.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// Creates the named popup groups, including "group.edit", which the appendToGroup
				// calls below need to exist.
				ActionUtils.createPopupGroups(manager);
				manager.appendToGroup("group.edit", editItem);
				manager.appendToGroup("group.edit", deleteItem);
				// Both action groups get one context built from the selection at the moment the
				// menu opens.
				ActionContext context = new ActionContext(treeViewer.getSelection());
				changeActions.setContext(context);
				changeActions.fillContextMenu(manager);
				argActions.setContext(context);
				argActions.fillContextMenu(manager);
			}
		});
		
		getControl().setMenu(menu.createContextMenu(getControl()));
		// Registration lets other contributions add to this menu under ID + ".popupMenu", with the
		// tree viewer as the selection provider.
		getSite().registerContextMenu(ID + ".popupMenu", menu, treeViewer);
	}
	
	/**
	 * Each insert is anchored on the item added before it, so the toolbar reads show-features,
	 * expand, collapse, then the existing "linking" item. The fields are set in createControl, so
	 * that must run first.
	 */
	public void setActionBars(IActionBars actionBars) {

		// Populate action bars
		actionBars.getToolBarManager().insertBefore("linking", collapseAction);
		actionBars.getToolBarManager().insertBefore(
				collapseAction.getId(), expandAction);
		actionBars.getToolBarManager().insertBefore(
				expandAction.getId(), showFeaturesAction);
		
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}
	
	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		modelListener = new IModelListener() {
			public void modelChanged(StoryChangeEvent e) {
				// The listener can fire before createControl has built the tree or after the tree
				// is disposed; both cases skip the refresh.
				if (treeViewer == null) return;
				if (treeViewer.getTree().isDisposed()) return;
				if (e.affects(SemRoleRep.getInstance()))
					treeViewer.refresh();
			}
		};
		// A new listener is created and registered on the model of the editor just set.
		getStoryEditor().getStoryModel().addModelListener(modelListener);
	}
	
	public void dispose() {
		// Removes the listener added in setStoryEditor before the superclass tears the page down.
		getStoryEditor().getStoryModel().removeModelListener(modelListener);
		super.dispose();
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		// Returns the viewer itself when the requested type is one it is an instance of, such as
		// TreeViewer; any other type goes to the platform adapter manager.
		return adapter.isInstance(treeViewer) ? treeViewer :
			Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
