/*
 * Shows the story editor's indications in a multi-select tree, with a context menu for delete and
 * undo/redo and toolbar buttons to collapse or expand the tree. setStoryEditor registers the page
 * as a listener on the editor's model, and dispose removes it again. While registered,
 * modelChanged refreshes the tree whenever a change touches IndicationRep. createControl has to
 * run before setActionBars, because the actions placed in the action bars are only built there.
 */
package nil.ucm.indications2.ui.helpers;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.DescActionUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.CollapseAllAction;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.actions.generic.ExpandAllAction;
import edu.mit.story.ui.actions.groups.StoryEditorUndoRedoActionGroup;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.viewers.StoryElementComparer;

import nil.ucm.indications2.core.rep.indication.IndicationRep;
import nil.ucm.indications2.ui.content.IndicationContentProvider;
import nil.ucm.indications2.ui.label.IndicationLabelProvider;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

public class IndicationsDetailsPage extends HelperPage implements 
IDetailsPage, IAdaptable, IModelListener
{
	public static final String ID 
		= IndicationsDetailsPage.class.getCanonicalName();

	protected TreeViewer treeViewer;
	IAction 				deleteAction;
	IAction 				collapseAction;
	IAction					expandAction;
	ActionGroup 			undoRedoActions;

	public TreeViewer getTreeViewer(){
		return treeViewer;
	}

	@Override
	public void createControl(Composite parent) {
		// Several rows can be selected, but delete and its enabled state only use the one IDesc
		// that SelectionUtils.extractSingle pulls from the selection.
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL );
	
		// The viewer matches elements with StoryElementComparer instead of their own equals and
		// hashCode, which decides how refresh and selection find existing tree items.
		treeViewer.setComparer(StoryElementComparer.getInstance());

		// This must be set before setInput, because JFace applies the auto-expand level when the
		// input is set, so the first two levels show up expanded.
		treeViewer.setAutoExpandLevel(2);
		treeViewer.setContentProvider(new IndicationContentProvider(getStoryEditor()));
		treeViewer.setLabelProvider(new IndicationLabelProvider(getStoryEditor()));
		treeViewer.setInput(getStoryEditor());

		setControl(treeViewer.getTree());
		
		// The DeleteElementAction constructor adds itself as a listener on treeViewer, so it has
		// to be created after the viewer is assigned.
		deleteAction = new DeleteElementAction();
		undoRedoActions = new StoryEditorUndoRedoActionGroup(getStoryEditor());

		collapseAction = new CollapseAllAction(treeViewer, 2);
		expandAction   = new ExpandAllAction(treeViewer);

		MenuManager manager = new MenuManager();
		ActionUtils.createPopupGroups(manager);
		undoRedoActions.fillContextMenu(manager);
		// JFace throws if "group.edit" is absent, so this relies on createPopupGroups having added
		// that group to the manager.
		manager.appendToGroup("group.edit", deleteAction);
		Menu menu = manager.createContextMenu(getControl());
		treeViewer.getTree().setMenu(menu);
		// Registering under ID + ".popupMenu" lets other plug-ins add items to this menu, with
		// treeViewer as the selection they act on.
		getSite().registerContextMenu(ID + ".popupMenu", manager, treeViewer);
	}
	
	@Override
	public void setActionBars(IActionBars actionBars) {
		
		// The toolbar must already have an item with id "linking". Expand is then put in front of
		// collapse, so the order is expand, collapse, linking.
		actionBars.getToolBarManager().insertBefore("linking", collapseAction);
		actionBars.getToolBarManager().insertBefore(collapseAction.getId(), expandAction);
		
		actionBars.setGlobalActionHandler(collapseAction.getActionDefinitionId(),
				collapseAction);
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(),
				deleteAction);
		undoRedoActions.fillActionBars(actionBars);
		actionBars.updateActionBars();
	}
	
	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		// This uses the editor just stored by super. The listener stays registered until dispose.
		getStoryEditor().getStoryModel().addModelListener(this);
	}
	
	@Override
	public void modelChanged(StoryChangeEvent e) {
		
		// Model events can arrive before createControl has built the viewer, so they are ignored
		// until then.
		if (treeViewer == null)
			return;
		
		// Changes that do not touch indication descriptions leave the tree as it is, which avoids
		// needless full refreshes.
		if (!e.affects(IndicationRep.getInstance())) 
			return;
		
		treeViewer.refresh();
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		// Hands the tree viewer to callers that ask for a selection provider, so the site and
		// views can follow this page's selection.
		if (adapter == ISelectionProvider.class) {
			return treeViewer;
		} else if (adapter == IPostSelectionProvider.class) {
			return treeViewer;
		} else {
			return Platform.getAdapterManager().getAdapter(this, adapter);
		}
	}
	@Override
	public void dispose() {
		getStoryEditor().getStoryModel().removeModelListener(this);
		super.dispose();
	}
	
	/**
	 * Works on the outer page's treeViewer and story editor. It is enabled only when a single
	 * IDesc is selected and DescActionUtils.canDelete allows it.
	 */
	protected class DeleteElementAction extends DeleteAction implements ISelectionChangedListener {
		public DeleteElementAction() {
			treeViewer.addSelectionChangedListener(this);
		}
		
		@Override
		protected void doDelete() {
			ISelection sel = treeViewer.getSelection();
			
			IDesc desc = SelectionUtils.extractSingle(sel, IDesc.class);
			if (desc != null) {
				// The removal is applied as a model change with this action as its source. The
				// resulting event then reaches modelChanged, which refreshes the tree.
				getStoryEditor().getStoryModel().applyChange(this, 
						new RemoveDescriptionsChange(desc), false);
			}
		}
		
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// The selection is read again from the viewer rather than from the event, and an empty
			// or non-IDesc selection disables the action.
			ISelection sel = treeViewer.getSelection();
			IDesc desc = SelectionUtils.extractSingle(sel, IDesc.class);
			
			if (desc != null)
				setEnabled(DescActionUtils.canDelete(desc, 
						getStoryEditor().getStoryModel()));
			else
				setEnabled(false);
		}
	}
}
