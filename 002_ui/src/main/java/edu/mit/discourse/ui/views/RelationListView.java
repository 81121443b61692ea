/*
 * Provides a workbench view that shows, for each active story editor, a page with a tree of the
 * editor's relations above a detail pane for the selected relation. For each part, the view
 * creates a RelationListViewPage when the editor's model supports the relation representation, and
 * a message page otherwise; parts that are not story editors never get pages. Each page listens to
 * model changes and refreshes when relations change. Each page also copies relation selections
 * from other workbench parts into its tree and acts as the site's selection provider, passing tree
 * selections on to its own listeners. The view's Refresh toolbar action forwards to whichever page
 * is current.
 */
package edu.mit.discourse.ui.views;

import edu.mit.discourse.core.rep.relation.Relation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.actions.EditRelationAction;
import edu.mit.discourse.ui.content.RelationListContentProvider;
import edu.mit.discourse.ui.label.RelationListLabelProvider;
import edu.mit.discourse.ui.widgets.RelationViewer;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.property.IPropertyModifyListener;
import edu.mit.story.core.property.PropertyModifyEvent;
import edu.mit.story.core.util.Debug;
import edu.mit.story.core.util.IHasRefresh;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.DescActionUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.DeleteDescAction;
import edu.mit.story.ui.actions.generic.RefreshAction;
import edu.mit.story.ui.actions.groups.StoryEditorUndoRedoActionGroup;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

public class RelationListView extends PageBookView implements IHasRefresh {
	
	/**
	 * Created in createActions and used both as a toolbar button and as the global Refresh handler
	 * for this view.
	 */
	IAction refreshAction;
	
	@Override
	public void createPartControl(Composite parent) {
		// The toolbar and the Refresh handler are set up before the superclass builds the page
		// book and the first pages.
		createActions();
		super.createPartControl(parent);
	}
	
	protected void createActions() {
		refreshAction = new RefreshAction(this);
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolbar = actionBars.getToolBarManager();
		toolbar.add(refreshAction);
		actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
		actionBars.updateActionBars();
	}
	
	public void refresh() {
		// Only pages that implement IHasRefresh are refreshed; the message pages ignore the
		// action.
		IPage page = getCurrentPage();
		if (page instanceof IHasRefresh) {
			((IHasRefresh) page).refresh();
		}
	}

	@Override
	protected IPage createDefaultPage(PageBook book) {
		// Shown when no story editor is active; initPage gives the page its site before its
		// control is built.
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		page.setMessage(DiscourseUIMessages.MSG_NoRelationListAvailable);
		return page;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		// The cast relies on isImportant, which lets only IStoryEditor parts reach this method.
		IStoryEditor editor = (IStoryEditor) part;
		IPageBookViewPage page;		
		// Models without the relation representation get a message page instead of an empty tree.
		if (editor.getStoryModel().supports(RelationRep.getInstance())) {
			page = new RelationListViewPage(editor, this);
		} else {
			page = new MessagePage();
			((MessagePage) page).setMessage(DiscourseUIMessages.MSG_NoRelationListAvailable);
		}
		// initPage must come first because RelationListViewPage.createControl calls getSite().
		initPage(page);
		page.createControl(getPageBook());
		return new PageRec(part, page);
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		// The active editor seeds the first page; with no workbench page there is nothing to show.
		IWorkbenchPage page = getSite().getPage();
		if (page != null) {
			return page.getActiveEditor();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return (part instanceof IStoryEditor);
	}
	
	/**
	 * Holds one editor's relation tree and detail pane, and keeps them in step with the model,
	 * with the workbench selection and with its own selection listeners.
	 */
	public static class RelationListViewPage 
	extends Page
	implements 	IHasRefresh, 
				IAdaptable, 
				IModelListener,
				ISelectionListener,
				ISelectionProvider,
				ISelectionChangedListener,
				IPropertyModifyListener {
		
		IStoryEditor editor;
		RelationListView view;
		SashForm pageParent;		
		TreeViewer treeViewer;
		RelationViewer relationViewer;
		ActionGroup undoRedoGroup;
		IAction deleteAction, editAction;
		
		public RelationListViewPage(IStoryEditor editor, RelationListView view) {
			this.view = view;
			this.editor = editor;
		}
		
		public Control getControl() {
			return pageParent;
		}

		public void createControl(Composite parent) {
			pageParent = new SashForm(parent, SWT.VERTICAL);			
			createTreeViewer(pageParent);
			createDetailPane(pageParent);
			// The tree gets one third of the height and the detail pane two thirds.
			pageParent.setWeights(new int[] { 1, 2 });
			// Both listeners are removed again in dispose; createActions comes last because it
			// needs the tree viewer and getControl().
			editor.getStoryModel().addModelListener(this);
			getSite().getPage().addPostSelectionListener(this);
			getSite().setSelectionProvider(this);
			createActions();
		}
		
		protected void createTreeViewer(Composite parent) {
			treeViewer = new TreeViewer(parent, SWT.SINGLE|SWT.H_SCROLL|SWT.V_SCROLL);
			// Expands every level whenever the input is set or refreshed.
			treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
			treeViewer.setContentProvider(new RelationListContentProvider(editor));
			treeViewer.setLabelProvider(new RelationListLabelProvider(editor));
			// The editor itself is the input; RelationListContentProvider works out the rows from
			// it.
			treeViewer.setInput(editor);
			treeViewer.addSelectionChangedListener(this);
		}
		
		protected void createDetailPane(Composite parent) {
			Composite detailGroup = new Composite(parent,SWT.NONE);
			GridLayout layout = new GridLayout(1,true);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			detailGroup.setLayout(layout);
			Label label = new Label(detailGroup, SWT.NONE);
			label.setText("Relation Details");
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));			
			relationViewer = new RelationViewer(detailGroup, SWT.NONE, SWT.TOP);
			relationViewer.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		}
		
		protected Label createLabel(Composite parent, String name) {
			Label label = new Label(parent, SWT.NONE);
			label.setText(name);
			JFaceColors.setColors(label, parent.getForeground(), parent.getBackground());
			return label;
		}
		
		protected void createActions() {	
			// create actions
			undoRedoGroup = new StoryEditorUndoRedoActionGroup(editor);
			deleteAction = new DeleteDescAction(editor, getTreeViewer());
			editAction = new EditRelationAction(editor, getTreeViewer());
			// create popup menu
			MenuManager manager = new MenuManager();
			ActionUtils.createPopupGroups(manager);
			undoRedoGroup.fillContextMenu(manager);
			manager.appendToGroup("group.edit", editAction);
			manager.appendToGroup("group.edit", deleteAction);
			ActionUtils.createPopupGroups(manager);
			// The menu is built on the sash but attached only to the tree.
			Menu menu = manager.createContextMenu(getControl());
			getTreeViewer().getTree().setMenu(menu);
			// register menu (so can be contributed to)
			String menuID = "edu.mit.discourse.popup.relationsView";
			// Registered under the view's site, with the tree viewer as the selection source, so
			// plug-ins can add items under this id.
			view.getSite().registerContextMenu(menuID, manager, getTreeViewer());
			// hook up global actions
			IActionBars actionBars = getSite().getActionBars();
			// Lets the workbench Delete command run deleteAction while this page is active.
			actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
			undoRedoGroup.fillActionBars(actionBars);
			actionBars.updateActionBars();
		}

		public void propertiesModified(PropertyModifyEvent e) {
			// Property changes only produce debug output here.
			Debug.out();
		}
		
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Ignoring selections from this view stops the page from reacting to what it published
			// itself.
			if (part == view) return;
			IDesc desc = SelectionUtils.extractSingle(selection, IDesc.class);
			if (desc == null) return;			
			// Only a single relation description is mirrored; setting the tree selection then goes
			// through selectionChanged(SelectionChangedEvent) and is passed on to listeners.
			if (RelationRep.getInstance().isType(desc)) {
				treeViewer.setSelection(selection);
			}
		}

		public void selectionChanged(SelectionChangedEvent event) {
			// Edit and Delete are enabled only when a single description can be taken from the
			// selection.
			IDesc desc = SelectionUtils.extractSingle(getSelection(), IDesc.class);
			editAction.setEnabled(desc != null);
			deleteAction.setEnabled(desc != null);
			fireSelectionChanged();
		}

		public void modelChanged(StoryChangeEvent e) {
			if (e == null) return;
			// Changes that touch only other representations leave the tree alone.
			if (e.changes.containsKey(RelationRep.getInstance())) {
				refresh();
				return;
			}
		}
		
		public TreeViewer getTreeViewer() {
			return treeViewer;
		}

		public void setFocus() {
			getTreeViewer().getTree().setFocus();			
		}
		
		public void dispose() {
			// Undoes the listener registrations made in createControl.
			editor.getStoryModel().removeModelListener(this);
			getSite().getPage().removePostSelectionListener(this);
			super.dispose();
		}
		
		public void refresh() {
			treeViewer.refresh();
			relationViewer.refresh();
		}

		public ISelection getSelection() {
			// Besides returning the selection, this sets the detail pane's input, or clears it
			// when no relation is selected.
			IDesc desc = DescActionUtils.extractSingle(getTreeViewer().getSelection(), RelationRep.getInstance());
			relationViewer.setInput((desc == null ? null : (Relation) desc.getData()));
			// a selected story model is not passed on as a selection
			IStoryModel model = SelectionUtils.extractSingle(treeViewer.getSelection(), IStoryModel.class);
			// For example, if the model root is selected, this returns null, so
			// fireSelectionChanged sends no event.
			return (model == null ? treeViewer.getSelection() : null);
		}

		public void setSelection(ISelection selection) {
			getTreeViewer().setSelection(selection);
		}
		
		/**
		 * Holds the listeners that fireSelectionChanged notifies.
		 */
		ListenerList selectionChangedListeners = new ListenerList();
		
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			selectionChangedListeners.add(listener);
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			selectionChangedListeners.remove(listener);
		}

		protected void fireSelectionChanged() {
			final ISelection selection = getSelection();
			if (selection == null) return;
			final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
			// Each listener runs in its own SafeRunner, so an exception in one does not stop the
			// others.
			for (Object listener : selectionChangedListeners.getListeners()) {
				final ISelectionChangedListener selectionListener = (ISelectionChangedListener) listener;
				 SafeRunner.run(new SafeRunnable() {					
					public void run() {
						selectionListener.selectionChanged(event);
					}
				});
			}
		}
		
		public Object getAdapter(Class adapter) {
			// Adapter requests go to the editor, so the page offers whatever the editor adapts to.
			return editor.getAdapter(adapter);
		}

	}

}
