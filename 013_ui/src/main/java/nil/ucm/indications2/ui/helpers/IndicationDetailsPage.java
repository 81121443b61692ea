/*
 * Shows the indication structures of the open story in a single-selection tree and offers
 * context-menu, toolbar and global actions that edit, delete, toggle the copular predicate and
 * change the type of nuclei and modifiers. createControl builds the viewer and the actions. Most
 * actions listen to the tree's selection to set their enabled state. When run, an action finds the
 * description that owns the selected element by scanning the model's indication-structure
 * descriptions, then applies a change to the story model with a "user" timing. Model changes come
 * back through modelChanged, which refreshes the tree. setStoryEditor must run before
 * createControl, because the providers and undo/redo group read getStoryEditor().
 */
package nil.ucm.indications2.ui.helpers;

import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.model.IReferenceModel;
import edu.mit.discourse.ui.helpers.ReferentCreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.CollapseAllAction;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.actions.generic.EditAction;
import edu.mit.story.ui.actions.generic.ExpandAllAction;
import edu.mit.story.ui.actions.groups.StoryEditorUndoRedoActionGroup;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.viewers.StoryElementComparer;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.change.ModifyModifierTypeChange;
import nil.ucm.indications2.core.rep.change.ModifyNucleusTypeChange;
import nil.ucm.indications2.core.rep.change.RemoveModifierChange;
import nil.ucm.indications2.core.rep.change.RemoveNucleusChange;
import nil.ucm.indications2.core.rep.change.SetCopularPredicateChange;
import nil.ucm.indications2.ui.content.IndicationStructureContentProvider;
import nil.ucm.indications2.ui.label.IndicationStructureLabelProvider;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Acts as a details page for one story editor, as a model listener of that editor's story model,
 * and as an adaptable that exposes its tree as a selection provider.
 */
public class IndicationDetailsPage extends HelperPage implements IDetailsPage,
		IAdaptable, IModelListener {

	public static final String ID = "nil.ucm.indications2.ui.helpers.IndicationDetailsPage";

	/**
	 * Stays null until createControl runs, which is why modelChanged checks it before refreshing.
	 */
	protected TreeViewer treeViewer;
	
	/**
	 * The action fields are only assigned in createControl, so setActionBars must not be called
	 * before it.
	 */
	EditIndicationAction editAction;
	ToggleCopularAction toggleAction;
	IAction deleteAction;
	IAction collapseAction;
	IAction expandAction;
	ChangeIndicationTypeAction changeDEAction;
	ChangeIndicationTypeAction changeDIAction;
	ChangeIndicationTypeAction changeOTAction;
	ChangeIndicationTypeAction changeUNAction;
	ActionGroup undoRedoActions;

	/**
	 * The page is registered on the new editor's model so edits made anywhere in the story reach
	 * modelChanged. dispose removes it from whatever editor getStoryEditor returns at that time.
	 */
	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		newEditor.getStoryModel().addModelListener(this);
	}

	/**
	 * treeViewer is assigned before any inner action is built, because the constructors of
	 * ChangeIndicationTypeAction, ToggleCopularAction and DeleteElementAction register themselves
	 * on it at once and would fail on a null viewer.
	 */
	public void createControl(Composite parent) {
		// SWT.SINGLE allows only one selected item, which fits the SelectionUtils.extractSingle
		// lookups every action uses.
		this.treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL);
		setControl(this.treeViewer.getTree());

		// Viewer elements are compared through StoryElementComparer instead of the default
		// equality when the viewer matches items, for example across a refresh.
		this.treeViewer.setComparer(StoryElementComparer.getInstance());
		// Level 2 shows the top-level entries expanded one level down when input is set.
		this.treeViewer.setAutoExpandLevel(2);
		this.treeViewer
				.setContentProvider(new IndicationStructureContentProvider(
						getStoryEditor()));
		this.treeViewer.setLabelProvider(new IndicationStructureLabelProvider(
				getStoryEditor()));
		// The editor itself is the input, and the content provider built on the same editor
		// derives the structures from it.
		this.treeViewer.setInput(getStoryEditor());
		
		this.editAction = new EditIndicationAction();
		this.treeViewer.addSelectionChangedListener(this.editAction);

		this.toggleAction = new ToggleCopularAction();
		this.treeViewer.addSelectionChangedListener(this.toggleAction);

		this.collapseAction = new CollapseAllAction(this.treeViewer, 2);
		this.expandAction = new ExpandAllAction(this.treeViewer);
		this.deleteAction = new DeleteElementAction();

		this.undoRedoActions = new StoryEditorUndoRedoActionGroup(
				getStoryEditor());

		// There is one type-changing action per IndicationType offered in the menu, and each keeps
		// the type it will apply.
		this.changeDEAction = new ChangeIndicationTypeAction(
				IndicationType.DESCRIPTIVE);
		this.changeDIAction = new ChangeIndicationTypeAction(
				IndicationType.DISTINCTIVE);
		this.changeOTAction = new ChangeIndicationTypeAction(
				IndicationType.OTHER);
		this.changeUNAction = new ChangeIndicationTypeAction(
				IndicationType.UNKNOWN);

		// The ampersand makes C the mnemonic of the submenu.
		final MenuManager subMenu = new MenuManager("&Change Type");
		subMenu.add(this.changeDEAction);
		subMenu.add(this.changeDIAction);
		subMenu.add(this.changeOTAction);
		subMenu.add(this.changeUNAction);

		MenuManager manager = new MenuManager();
		// The named popup groups are created first because appendToGroup("group.edit", ...) needs
		// that group to exist in the manager.
		ActionUtils.createPopupGroups(manager);
		this.undoRedoActions.fillContextMenu(manager);
		manager.appendToGroup("group.edit", this.editAction);
		manager.appendToGroup("group.edit", this.toggleAction);
		manager.appendToGroup("group.edit", subMenu);
		manager.appendToGroup("group.edit", this.deleteAction);
		// The menu is built for the tree control that setControl installed above.
		Menu menu = manager.createContextMenu(getControl());
		treeViewer.getTree().setMenu(menu);
		// Registering the manager with the site under this id lets other contributions add to the
		// popup and gives them the tree viewer as selection provider.
		getSite().registerContextMenu(
				"nil.ucm.indications2.ui.helpers.IndicationDetailsPage.popupMenu",
				manager, treeViewer);

	}

	/**
	 * getStoryEditor must still return the editor here, after super.dispose(), or the listener
	 * removal cannot reach the model.
	 */
	@Override
	public void dispose() {
		super.dispose();
		getStoryEditor().getStoryModel().removeModelListener(this);
	}

	/**
	 * Collapse is placed before the "linking" contribution, which must already be in the toolbar.
	 * Expand is then placed before collapse, giving the order expand, collapse, linking.
	 */
	public void setActionBars(IActionBars actionBars) {
		actionBars.getToolBarManager().insertBefore("linking",
				this.collapseAction);
		actionBars.getToolBarManager().insertBefore(this.collapseAction.getId(),
				this.expandAction);
		// These global handlers route the workbench Delete command to deleteAction and the Rename
		// command to editAction while this page's action bars are active.
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(),
				this.deleteAction);
		actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(),
				this.editAction);
		this.undoRedoActions.fillActionBars(actionBars);
		this.undoRedoActions.updateActionBars();
	}

	/**
	 * The tree viewer answers both the plain and the post-selection provider requests. Every other
	 * adapter type goes to the platform adapter manager.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == ISelectionProvider.class)
			return treeViewer;
		if (adapter == IPostSelectionProvider.class)
			return treeViewer;

		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public void modelChanged(StoryChangeEvent e) {
		if(this.treeViewer == null) return;
		
		
		// Either kind of change refreshes the whole tree, because the tree shows referent
		// references inside indication structures.
		if (e.affects(IndicationStructureRep.getInstance())
				|| e.affects(ReferentRep.getInstance())) {
			// A replaced description keeps its id, so its label is updated too.
			this.treeViewer.refresh();
		}
	}

	/**
	 * Each instance changes the selected nucleus or modifier to one fixed IndicationType. It is
	 * enabled only while a nucleus or modifier is selected.
	 */
	protected class ChangeIndicationTypeAction extends Action implements
			ISelectionChangedListener {

		private IndicationType newType;

		public ChangeIndicationTypeAction(IndicationType type) {
			super();

			// The mnemonic marker goes after the first character, so a description "Abc" becomes
			// "A&bc" and b becomes the mnemonic. A description must have at least one character,
			// or the insert at offset 1 throws.
			StringBuilder sb = new StringBuilder();
			sb.append(type.getDescription());
			sb.insert(1, '&');
			setText(sb.toString());

			IndicationDetailsPage.this.treeViewer.addSelectionChangedListener(this);

			this.newType = type;
		}

		/**
		 * Modifiers are checked before nuclei. The owning description is the first
		 * indication-structure description whose modifier or nucleus collection contains the
		 * element. If no description matches, desc stays null and is passed on as it is. A
		 * selection that is neither element does nothing.
		 */
		@Override
		public void run() {
			ITiming timing = new Timing("user", true);

			IModifier mod = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(),
					IModifier.class);
			if (mod != null) {
				IDesc desc = null;
				for (IDesc d : IndicationDetailsPage.this.getStoryEditor()
						.getStoryModel().getData().getDescriptions(
								IndicationStructureRep.getInstance())) {
					if (((IIndicationStructure) d.getData()).getModifiers()
							.contains(mod)) {
						desc = d;
						break;
					}
				}
				IndicationDetailsPage.this
						.getStoryEditor()
						.getStoryModel()
						.applyChange(
								this,
								new ModifyModifierTypeChange(desc, mod,
										this.newType, timing), false);
				return;
			}

			INucleus nuc = SelectionUtils.extractSingle(IndicationDetailsPage.this.treeViewer
					.getSelection(), INucleus.class);
			if (nuc != null) {
				IDesc desc = null;
				for (IDesc d : IndicationDetailsPage.this.getStoryEditor()
						.getStoryModel().getData().getDescriptions(
								IndicationStructureRep.getInstance())) {
					if (((IIndicationStructure) d.getData()).getNuclei()
							.contains(nuc)) {
						desc = d;
						break;
					}
				}
				IndicationDetailsPage.this
						.getStoryEditor()
						.getStoryModel()
						.applyChange(
								this,
								new ModifyNucleusTypeChange(desc, nuc,
										this.newType, timing), false);
				return;
			}
		}

		/**
		 * The checks run in order and the first match decides. Descriptions, referent pairs and
		 * typed lists disable the action, and nuclei and modifiers enable it. Any other selection,
		 * including an empty one, leaves the enabled state as it was.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			IDesc desc = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(), IDesc.class);
			if (desc != null) {
				setEnabled(false);
				return;
			}

			IndicationStructureContentProvider.ReferentReferencePair pair = ((IndicationStructureContentProvider.ReferentReferencePair) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ReferentReferencePair.class));
			if (pair != null) {
				setEnabled(false);
				return;
			}

			IndicationStructureContentProvider.ITypedList list = ((IndicationStructureContentProvider.ITypedList) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ITypedList.class));
			if (list != null) {
				setEnabled(false);
				return;
			}

			INucleus nuc = SelectionUtils.extractSingle(IndicationDetailsPage.this.treeViewer
					.getSelection(), INucleus.class);
			if (nuc != null) {
				setEnabled(true);
				return;
			}

			IModifier mod = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(),
					IModifier.class);
			if (mod != null) {
				setEnabled(true);
				return;
			}
		}
	}

	/**
	 * Applies SetCopularPredicateChange to an indication structure's description, reached either
	 * directly or from a referent pair inside it.
	 */
	protected class ToggleCopularAction extends Action implements
			ISelectionChangedListener {
		public ToggleCopularAction() {
			setText("&Toggle Copular");

			IndicationDetailsPage.this.treeViewer.addSelectionChangedListener(this);
		}

		public void run() {
			ITiming timing = new Timing("user", true);

			// When a referent pair is selected, its description is the one whose data is the same
			// object as the pair's parent, matched by identity and not by equals. If no
			// description is found, run returns without any change.
			IDesc desc = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(), IDesc.class);
			if (desc == null) {
				IndicationStructureContentProvider.ReferentReferencePair pair = ((IndicationStructureContentProvider.ReferentReferencePair) SelectionUtils
						.extractSingle(
								IndicationDetailsPage.this.treeViewer.getSelection(),
								IndicationStructureContentProvider.ReferentReferencePair.class));
				if (pair != null) {
					for (IDesc d : IndicationDetailsPage.this
							.getStoryEditor().getStoryModel().getData()
							.getDescriptions(
									IndicationStructureRep.getInstance())) {
						if (d.getData() != pair.getParent()) {
							continue;
						}
						desc = d;
						break;
					}
				}

			}

			if (desc == null)
				return;

			IndicationDetailsPage.this
					.getStoryEditor()
					.getStoryModel()
					.applyChange(this,
							new SetCopularPredicateChange(desc, timing), false);
		}

		/**
		 * Enabled for a selected description or referent pair, and disabled for typed lists,
		 * nuclei and modifiers. Other selections leave the state unchanged.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			IDesc desc = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(), IDesc.class);
			if (desc != null) {
				setEnabled(true);
				return;
			}
			IndicationStructureContentProvider.ReferentReferencePair pair = ((IndicationStructureContentProvider.ReferentReferencePair) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ReferentReferencePair.class));
			if (pair != null) {
				setEnabled(true);
				return;
			}
			IndicationStructureContentProvider.ITypedList list = ((IndicationStructureContentProvider.ITypedList) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ITypedList.class));
			if (list != null) {
				setEnabled(false);
				return;
			}
			INucleus nuc = SelectionUtils.extractSingle(IndicationDetailsPage.this.treeViewer
					.getSelection(), INucleus.class);
			if (nuc != null) {
				setEnabled(false);
				return;
			}

			IModifier mod = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(),
					IModifier.class);
			if (mod != null) {
				setEnabled(false);
				return;
			}
		}
	}

	/**
	 * Opens the creator view on the page that matches the selected element and loads the element
	 * into it for editing.
	 */
	protected class EditIndicationAction extends EditAction implements
			ISelectionChangedListener {

		protected void doEdit() {
			ISelection sel = IndicationDetailsPage.this.treeViewer
					.getSelection();

			// Dispatches on what is selected. A description is accepted only if the
			// indication-structure representation recognises it as its type. A list opens its
			// parent structure's description. A nucleus or modifier opens its parent's description
			// with that element preloaded.
			IDesc indDesc = SelectionUtils.extractSingle(sel, IDesc.class);
			if (IndicationStructureRep.getInstance().isType(indDesc)) {
				this.editIndication(indDesc, null, null);
				return;
			}

			IndicationStructureContentProvider.ReferentReferencePair pair = (IndicationStructureContentProvider.ReferentReferencePair) SelectionUtils
					.extractSingle(sel,
							IndicationStructureContentProvider.ReferentReferencePair.class);
			if (pair != null) {
				this.editReferent(pair);
				return;
			}

			IndicationStructureContentProvider.ITypedList list = (IndicationStructureContentProvider.ITypedList) SelectionUtils
					.extractSingle(sel,
							IndicationStructureContentProvider.ITypedList.class);
			if (list != null) {
				this.editIndication(
						findDesc(list.getParent()),
						null, null);
				return;
			}
			
			INucleus nuc = SelectionUtils.extractSingle(sel, INucleus.class);
			if (nuc != null) {
				this.editIndication(findDesc(nuc.getParent()), nuc, null);
			}

			IModifier mod = SelectionUtils.extractSingle(sel, IModifier.class);
			if(mod != null) {
				this.editIndication(findDesc(mod.getParent()), null, mod);
				return;
			}
		}
		
		/**
		 * Matches by object identity against each indication-structure description's data and
		 * returns null when none holds the structure.
		 */
		protected IDesc findDesc(IIndicationStructure is) {
			for(IDesc d : getStoryEditor().getStoryModel().getData().
					getDescriptions(IndicationStructureRep.getInstance())) {
				if(d.getData() == is) return d;
			}
			return null;
		}

		/**
		 * Each lookup step can fail: the view may not open, the current page may not be a
		 * CreatorPageBookWidget, the page may not be shown, or the helper may be of another class.
		 * Any such failure returns silently without loading anything.
		 */
		protected void editIndication(IDesc indDesc, INucleus nuc, IModifier mod) {
			IWorkbenchWindow window = IndicationDetailsPage.this
						.getStoryEditor().getEditorSite().getWorkbenchWindow();
			IViewPart part = WorkbenchUtils.openView(window,
					"edu.mit.story.ui.views.CreatorView");
			CreatorView view = SelectionUtils.cast(part,
					CreatorView.class);
			if (view == null)
				return;

			Control control = view.getCurrentPage().getControl();
			CreatorView.CreatorPageBookWidget widget = ((CreatorView.CreatorPageBookWidget) SelectionUtils
					.cast(control, CreatorView.CreatorPageBookWidget.class));
			if (widget == null)
				return;

			HelperPageBookWidget.HelperPageDesc cPage = widget
					.showPage("nil.ucm.indications2.ui.helpers.IndicationCreatorPage");
			if (cPage == null) {
				return;
			}

			ICreatorPage creator = (ICreatorPage) cPage.getHelper();
			IndicationCreatorPage page = SelectionUtils.cast(creator, IndicationCreatorPage.class);
			
			if(page == null) return;
						
			// The description is loaded first, and only then is a nucleus or modifier passed to
			// its own sub-controller.
			page.getController().load(indDesc);
			
			if(nuc != null) {
				page.getController().getNucleusController().load(nuc);
			}
			
			if(mod != null) {
				page.getController().getModifierController().load(mod);
			}		
		}
		
		/**
		 * Same view and widget lookup as editIndication, but the referent creator page is shown,
		 * so the referent description and the selected reference can be loaded.
		 */
		protected void editReferent(
				IndicationStructureContentProvider.ReferentReferencePair pair) {

			IWorkbenchWindow window = IndicationDetailsPage.this
						.getStoryEditor().getEditorSite().getWorkbenchWindow();
			IViewPart part = WorkbenchUtils.openView(window,
					"edu.mit.story.ui.views.CreatorView");
			CreatorView view = SelectionUtils.cast(part,
					CreatorView.class);
			if (view == null)
				return;

			Control control = view.getCurrentPage().getControl();
			CreatorView.CreatorPageBookWidget widget = ((CreatorView.CreatorPageBookWidget) SelectionUtils
					.cast(control, CreatorView.CreatorPageBookWidget.class));
			if (widget == null)
				return;

			HelperPageBookWidget.HelperPageDesc cPage = widget
					.showPage("edu.mit.discourse.ui.helpers.ReferentCreatorPage");
			if (cPage == null) {
				return;
			}

			ICreatorPage creator = (ICreatorPage) cPage.getHelper();
			ReferentCreatorPage page = SelectionUtils.cast(creator, ReferentCreatorPage.class);
			
			if(page == null) return;
						
			page.getController().load(pair.getReferentDesc());
			// The reference model is looked up by the pair's reference ID in the controller's
			// referent model after the referent description has been loaded.
			IReferenceModel refModel = page.getController().getReferentModel().getReference(pair.getReference().getID());
			page.getController().getReferenceController().load(refModel);			
		}

		/**
		 * Selection does not change this action's enabled state.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
		}
	}

	/**
	 * Deletes the selected element. Descriptions and referent pairs remove a whole description,
	 * while nuclei and modifiers are removed from their structure by a timed change.
	 */
	protected class DeleteElementAction extends DeleteAction implements
			ISelectionChangedListener {

		public DeleteElementAction() {
			IndicationDetailsPage.this.treeViewer.addSelectionChangedListener(this);
		}

		protected void doDelete() {
			ITiming timing = new Timing("user", true);

			IIndicationStructure indStruct = null;
			IDesc desc = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(), IDesc.class);
			// Removing a description applies no timing, unlike the nucleus and modifier removals
			// below.
			if (desc != null) {
				IndicationDetailsPage.this.getStoryEditor().getStoryModel()
						.applyChange(this,
								new RemoveDescriptionsChange(desc), false);
				return;
			}

			IndicationStructureContentProvider.ReferentReferencePair pair = ((IndicationStructureContentProvider.ReferentReferencePair) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ReferentReferencePair.class));
			// A referent pair is not removed on its own. The whole description of the structure
			// that holds it, found by identity, is removed.
			if (pair != null) {
				indStruct = pair.getParent();
				for (IDesc d : IndicationDetailsPage.this.getStoryEditor()
						.getStoryModel().getData().getDescriptions(
								IndicationStructureRep.getInstance())) {
					if (d.getData() == indStruct) {
						desc = d;
						break;
					}
				}
				IndicationDetailsPage.this
						.getStoryEditor()
						.getStoryModel()
						.applyChange(this, new RemoveDescriptionsChange(desc), false);
				return;
			}

			IModifier mod = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(),
					IModifier.class);
			if (mod != null) {
				indStruct = mod.getParent();

				desc = null;
				for (IDesc d : IndicationDetailsPage.this.getStoryEditor()
						.getStoryModel().getData().getDescriptions(
								IndicationStructureRep.getInstance())) {
					if (((IIndicationStructure) d.getData()).getModifiers()
							.contains(mod)) {
						desc = d;
						break;
					}
				}
				IndicationDetailsPage.this.getStoryEditor().getStoryModel()
						.applyChange(this,
								new RemoveModifierChange(desc, mod, timing), false);
				return;
			}

			INucleus nuc = SelectionUtils.extractSingle(IndicationDetailsPage.this.treeViewer
					.getSelection(), INucleus.class);
			if (nuc != null) {
				indStruct = nuc.getParent();

				desc = null;
				for (IDesc d : IndicationDetailsPage.this.getStoryEditor()
						.getStoryModel().getData().getDescriptions(
								IndicationStructureRep.getInstance())) {
					if (((IIndicationStructure) d.getData()).getNuclei()
							.contains(nuc)) {
						desc = d;
						break;
					}
				}
				IndicationDetailsPage.this.getStoryEditor().getStoryModel()
						.applyChange(this,
								new RemoveNucleusChange(desc, nuc, timing), false);
				return;
			}
		}

		/**
		 * Enabled for descriptions, referent pairs and modifiers, and disabled for typed lists.
		 * Other selections leave the state unchanged.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			IDesc desc = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(), IDesc.class);
			if (desc != null) {
				setEnabled(true);
				return;
			}

			IndicationStructureContentProvider.ReferentReferencePair pair = ((IndicationStructureContentProvider.ReferentReferencePair) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ReferentReferencePair.class));
			if (pair != null) {
				setEnabled(true);
				return;
			}

			IndicationStructureContentProvider.ITypedList list = ((IndicationStructureContentProvider.ITypedList) SelectionUtils
					.extractSingle(
							IndicationDetailsPage.this.treeViewer.getSelection(),
							IndicationStructureContentProvider.ITypedList.class));
			if (list != null) {
				setEnabled(false);
				return;
			}

			INucleus nuc = SelectionUtils.extractSingle(IndicationDetailsPage.this.treeViewer
					.getSelection(), INucleus.class);
			if (nuc != null) {
				// A nucleus is deletable only while its structure has more than one. For example,
				// with 2 nuclei the action is enabled, and with 1 it is disabled, so this action
				// never empties a structure of nuclei.
				setEnabled(nuc.getParent().getNuclei().size() > 1);
				return;
			}

			IModifier mod = SelectionUtils.extractSingle(
					IndicationDetailsPage.this.treeViewer.getSelection(),
					IModifier.class);
			if (mod != null) {
				setEnabled(true);
				return;
			}
		}
	}
}
