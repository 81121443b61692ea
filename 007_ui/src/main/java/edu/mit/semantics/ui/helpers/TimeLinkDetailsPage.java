/*
 * Shows the time links of the story in the current story editor as a single-selection tree, which
 * refreshes when a story model change affects time links. createControl builds the viewer and its
 * providers, the undo, redo, expand and collapse actions, and three feature-change action groups,
 * and wires them into a context menu that is rebuilt each time it opens. setActionBars places
 * those actions in the host's bars, so it needs createControl to have run first. setStoryEditor
 * registers the page as a model listener, dispose removes it, and getAdapter exposes the tree
 * viewer as the page's selection provider.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.ui.actions.ChangeEventFeatureActionGroup;
import edu.mit.semantics.ui.actions.ChangeTimeLinkFeatureActionGroup;
import edu.mit.semantics.ui.actions.ChangeTimexFeatureActionGroup;
import edu.mit.semantics.ui.content.TimeLinkContentProvider;
import edu.mit.semantics.ui.label.TimeLinkLabelProvider;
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

/**
 * A <i>details page</i> that is used in a <i>helper page</i> that shows the
 * hierarchy of TimeLinks.  This is accomplished using a TreeViewer with a
 * tree content and label provider.
 */
public class TimeLinkDetailsPage extends HelperPage implements IDetailsPage,
		IModelListener, IAdaptable {

	/** The content id of the page. */
	public static final String ID = TimeLinkDetailsPage.class.getName();

	/** The tree viewer displaying time links and components */
	private TreeViewer treeViewer;

	/** Actions related to undo. */
	private IAction undoAction;

	/** Actions related to redo. */
	private IAction redoAction;

	/** Actions for expanding and collapsing the tree */
	private IAction expandAction, collapseAction;

	/** Action group to change the story element characteristic. */
	private ActionGroup linkActions, eventActions, timeActions;

	/**
	 * Constructor.
	 */
	public TimeLinkDetailsPage() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.mit.story.ui.helpers.IDetailsPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Create the tree viewer.
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// Expands every level, so the whole link hierarchy appears opened out when the input is
		// set.
		treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		treeViewer.setContentProvider(new TimeLinkContentProvider(
				getStoryEditor()));
		treeViewer
				.setLabelProvider(new TimeLinkLabelProvider(getStoryEditor()));
		// Element equality in the viewer, used for selection and refresh, comes from this comparer
		// rather than from Object.equals.
		treeViewer.setComparer(StoryElementComparer.getInstance());
		// The editor itself is the input; the content provider built from it supplies the tree's
		// elements.
		treeViewer.setInput(getStoryEditor());
		// Hands the SWT tree to HelperPage, so getControl below returns it when the menu is
		// attached.
		setControl(treeViewer.getTree());

		// The edit and delete items are created once here and appended to the menu each time it
		// opens.
		IContributionItem deleteItem = CommandHooks
				.createDelete(getSite().getWorkbenchWindow());
		IContributionItem editItem = CommandHooks
				.createEdit(getSite().getWorkbenchWindow());

		undoAction = new StoryEditorUndoAction(getStoryEditor());
		redoAction = new StoryEditorRedoAction(getStoryEditor());
		// Expand and collapse act directly on this viewer.
		expandAction = new ExpandAllAction(treeViewer);
		collapseAction = new CollapseAllAction(treeViewer, 2);

		linkActions = new ChangeTimeLinkFeatureActionGroup(getStoryEditor(),
				treeViewer);
		eventActions = new ChangeEventFeatureActionGroup(getStoryEditor(),
				treeViewer, false);
		timeActions = new ChangeTimexFeatureActionGroup(getStoryEditor(),
				treeViewer, false);

		// Add the context menu.
		MenuManager menu = new MenuManager();
		// Empties the menu before each show so the listener can rebuild it from the current
		// selection; without this, items would pile up on every opening.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// The context reflects the selection at the moment the menu opens, and it is given
				// to each group before fillContextMenu so the groups fill the menu for that
				// selection.
				ActionContext context = new ActionContext(treeViewer
						.getSelection());
				linkActions.setContext(context);
				eventActions.setContext(context);
				timeActions.setContext(context);
				// Must run before appendToGroup, because JFace rejects an append to a group that
				// does not yet exist in the manager.
				ActionUtils.createPopupGroups(manager);
				manager.appendToGroup("group.edit", editItem);
				manager.appendToGroup("group.edit", deleteItem);
				linkActions.fillContextMenu(manager);
				eventActions.fillContextMenu(manager);
				timeActions.fillContextMenu(manager);
			}
		});

		getControl().setMenu(menu.createContextMenu(getControl()));
		// Registering with the site under ID plus ".popupMenu" lets other contributions add to
		// this menu, with the tree viewer as their selection source.
		getSite().registerContextMenu(ID + ".popupMenu", menu, treeViewer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.mit.story.ui.helpers.IDetailsPage#setActionBars(org.eclipse.ui.IActionBars)
	 */
	public void setActionBars(IActionBars actionBars) {
		// Routes the workbench Undo and Redo commands to the story editor's actions while this
		// page supplies the bars.
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(),
				undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(),
				redoAction);
		// insertBefore fails unless an item with id "linking" is already in the toolbar; after
		// both inserts the order is expand, collapse, linking.
		actionBars.getToolBarManager().insertBefore("linking", collapseAction);
		actionBars.getToolBarManager().insertBefore(collapseAction.getId(),
				expandAction);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.mit.story.ui.helpers.IDetailsPage#setStoryEditor(edu.mit.story.ui.editor.IStoryEditor)
	 */
	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		// Reads the editor back through getStoryEditor, so the superclass call must come first.
		getStoryEditor().getStoryModel().addModelListener(this);
	}

	/*
	 * -------------------------------------------------------------------------
	 * The following methods implement IModelListener.
	 * -------------------------------------------------------------------------
	 */

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.mit.story.core.model.change.IModelListener#modelChanged(edu.mit.story.core.model.change.StoryChangeEvent)
	 */
	public void modelChanged(StoryChangeEvent e) {

		// Events can arrive before createControl has made the viewer or after its tree is
		// disposed; refreshing in either state would fail.
		if (treeViewer == null)
			return;

		if (treeViewer.getTree().isDisposed())
			return;

		// Only changes affecting time links cause a refresh, and the refresh reloads the whole
		// tree.
		if (e.affects(TimeLinkRep.getInstance()))
			treeViewer.refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.mit.story.ui.helpers.HelperPage#dispose()
	 */
	public void dispose() {
		// Stops model events first, so the model no longer calls into the page while the
		// superclass tears it down.
		getStoryEditor().getStoryModel().removeModelListener(this);
		super.dispose();
	}

	/*
	 * -------------------------------------------------------------------------
	 * The following methods implement IAdaptable.
	 * -------------------------------------------------------------------------
	 */

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {

		// The same viewer answers both selection provider types, since TreeViewer implements
		// IPostSelectionProvider.
		if (adapter == ISelectionProvider.class)
			return treeViewer;

		if (adapter == IPostSelectionProvider.class)
			return treeViewer;

		// Any other type goes to the platform adapter manager, which returns null when no adapter
		// is found.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

}
