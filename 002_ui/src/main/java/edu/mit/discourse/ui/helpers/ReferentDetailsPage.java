/*
 * Shows the referents of the story editor's model as a tree page and offers actions on them: edit,
 * delete, rename, add by pattern, move references, sort, collapse, expand, undo and redo.
 * createControl builds the viewer first and then the actions, and most of these hook themselves to
 * the viewer's selection to update their enablement, so setActionBars only works after
 * createControl has filled the action fields. setStoryEditor registers the page as a model
 * listener, modelChanged refreshes the tree when referent or referent-property data changes, and
 * dispose unregisters it. Edits are routed to pages of the Creator view, while deletes and moves
 * are applied as changes through the story model.
 */
package edu.mit.discourse.ui.helpers;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.RefPair;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.MoveReferenceChange;
import edu.mit.discourse.core.rep.referent.change.RemoveReferenceChange;
import edu.mit.discourse.core.rep.referent.model.IReferenceModel;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.actions.RenameReferent;
import edu.mit.discourse.ui.actions.delegates.AddReferencesByPattern;
import edu.mit.discourse.ui.content.ReferentContentProvider;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.discourse.ui.label.ReferentLabelProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.DescActionUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.CollapseAllAction;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.actions.generic.EditAction;
import edu.mit.story.ui.actions.generic.ExpandAllAction;
import edu.mit.story.ui.actions.generic.ResourceAction2;
import edu.mit.story.ui.actions.groups.StoryEditorUndoRedoActionGroup;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.viewers.StoryElementComparer;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Serves as a details page, as an adapter source that exposes the tree as its selection provider,
 * and as a listener on the story model.
 */
public class ReferentDetailsPage extends HelperPage implements IDetailsPage, IAdaptable, IModelListener
{
	// Attributes
	public static final String ID = ReferentDetailsPage.class.getName();
	/**
	 * Null until createControl runs; modelChanged and getAdapter depend on this.
	 */
	protected TreeViewer treeViewer;
	
    /**
     * Kept as the concrete type because createControl registers it as a selection listener itself,
     * whereas the other selection-driven actions register in their own constructors.
     */
    EditElementAction editAction;
	IAction deleteAction;
	IAction renameAction;
	IAction patternAddAction;
	IAction collapseAction;
	IAction expandAction;
	IAction sortByReferenceAction;

	IAction moveAction;
	ActionGroup undoRedoActions;
	
    /**
     * Returns null if called before createControl.
     */
    public TreeViewer getTreeViewer()
    {
        return treeViewer;
    }
    
    /**
     * The viewer must exist before any action is built, since the action constructors read
     * treeViewer. The content provider is shared with SortAction so that toggling sorting changes
     * what this viewer shows.
     */
    @Override
    public void createControl(Composite parent)
    {
        // Create providers
        ReferentContentProvider cp = new ReferentContentProvider(getStoryEditor());
        IBaseLabelProvider lp = new ReferentLabelProvider(getStoryEditor());

        // Create viewer
        treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // The comparer decides element identity for this viewer, which affects how selection and
        // expansion are kept across refreshes.
        treeViewer.setComparer(StoryElementComparer.getInstance());
        // Level 2 shows the top-level items already expanded one level, so their direct children
        // are visible.
        treeViewer.setAutoExpandLevel(2);

        treeViewer.setContentProvider(cp);
        treeViewer.setLabelProvider(lp);
        // The editor itself is the input, and the content provider derives the tree elements from
        // it.
        treeViewer.setInput(getStoryEditor());
        setControl(treeViewer.getTree());

        // Create actions
        editAction = new EditElementAction();
        // Without this registration the edit action would never update its enabled state.
        treeViewer.addSelectionChangedListener(editAction);

        deleteAction = new DeleteElementAction();

        renameAction = new RenameReferent(getStoryEditor(), treeViewer);
        patternAddAction = new AddByPatternAction();

        undoRedoActions = new StoryEditorUndoRedoActionGroup(getStoryEditor());

        // Passes 2, the same number given to setAutoExpandLevel above.
        collapseAction = new CollapseAllAction(treeViewer, 2);
        expandAction = new ExpandAllAction(treeViewer);
        sortByReferenceAction = new SortAction(treeViewer, cp);
        
        moveAction = new MoveReferenceAction();
        
        // Create context menu
        final MenuManager manager = new MenuManager();
        
        // Create menu groups
        ActionUtils.createPopupGroups(manager);
        
        // Actions
        undoRedoActions.fillContextMenu(manager);
        
        // The five actions are appended to the same menu group, so they appear in the order they
        // are added here.
        manager.appendToGroup("group.edit", renameAction);
        manager.appendToGroup("group.edit", editAction);
        manager.appendToGroup("group.edit", deleteAction);
        manager.appendToGroup("group.edit", patternAddAction);
        manager.appendToGroup("group.edit", moveAction);
        
        // Add menu
        final Menu menu = manager.createContextMenu(getControl());
        treeViewer.getTree().setMenu(menu);
        // Registering under ID plus ".popupMenu", with the viewer as selection provider, lets menu
        // contributions declared elsewhere target this menu.
        getSite().registerContextMenu(ID+".popupMenu", manager, treeViewer);
    }
    
    /**
     * Each insertion is anchored on the previous item, giving the toolbar order sort, expand,
     * collapse, then the existing "linking" item. This needs a "linking" item on the toolbar and
     * non-null ids on the collapse and expand actions, and it must follow createControl.
     */
    public void setActionBars(IActionBars actionBars)
    {
        actionBars.getToolBarManager().insertBefore("linking", collapseAction);
        actionBars.getToolBarManager().insertBefore(collapseAction.getId(), expandAction);
        actionBars.getToolBarManager().insertBefore(expandAction.getId(), sortByReferenceAction);
        
        // Set actions
        actionBars.setGlobalActionHandler(collapseAction.getActionDefinitionId(), collapseAction);
        actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(), renameAction);
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
        undoRedoActions.fillActionBars(actionBars);
        
        // Update
        actionBars.updateActionBars();
    }

    /**
     * The super call has to come first so that getStoryEditor returns the new editor, whose model
     * then receives this listener.
     */
    @Override
    public void setStoryEditor(IStoryEditor newEditor)
    {
        super.setStoryEditor(newEditor);
        getStoryEditor().getStoryModel().addModelListener(this);
    }

    /**
     * Events arriving before the control exists are ignored. Otherwise the whole tree is refreshed
     * only when the change touches referent or referent-property data.
     */
    @Override
    public void modelChanged(StoryChangeEvent e)
    {
        if (treeViewer == null) {return;}
        
        if (e.affects(ReferentRep.getInstance())
                || e.affects(RefPropRep.getInstance()))
        {
            treeViewer.refresh();
        }
    }

    /**
     * Both selection-provider adapters resolve to the viewer, so they are null before
     * createControl. Every other adapter type is left to the platform adapter manager.
     */
    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter)
    {
        if (adapter == ISelectionProvider.class)
        {
            return treeViewer;
        }
        if (adapter == IPostSelectionProvider.class)
        {
            return treeViewer;
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    /**
     * Unregisters from the same model that setStoryEditor registered with, which relies on the
     * editor being unchanged at this point.
     */
    @Override
    public void dispose()
    {
        getStoryEditor().getStoryModel().removeModelListener(this);
        super.dispose();
    }
    
    /**
     * Adds references to a single selected referent description. It is enabled only when that
     * selection is a referent, and run beeps when addByPattern reports failure by returning false.
     */
    protected class AddByPatternAction extends ResourceAction2 implements ISelectionChangedListener
    {
        public AddByPatternAction()
        {
            super(DiscourseUIMessages.getBundle(), DiscourseUIMessages.ACTION_AddReferencesByPattern_prefix);
            
            treeViewer.addSelectionChangedListener(this);
        }
        
        @Override
        public void run()
        {
            IDesc desc = SelectionUtils.extractSingle(treeViewer.getSelection(), IDesc.class);

            // When no description comes out of the selection, run silently does nothing.
            if (desc != null)
            {
                if (!AddReferencesByPattern.addByPattern(getStoryEditor(), desc, this))
                {
                    PlatformUI.getWorkbench().getDisplay().beep();
                }
            }
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            IDesc desc = SelectionUtils.extractSingle(treeViewer.getSelection(), IDesc.class);
            // Reads the viewer's current selection rather than the event's, so both enablement and
            // run look at the same source.
            setEnabled(ReferentRep.getInstance().isType(desc));
        }
    }
    
    /**
     * doEdit resolves the selection into a referent description and, optionally, one reference,
     * then opens the Creator view and loads them into the matching creator page.
     */
    protected class EditElementAction extends EditAction implements ISelectionChangedListener
    {
        @Override
        protected void doEdit()
        {
            // Extract the content type from the selection. If the selection is a desc get the
            // content type from that. If the selection is a reference we have to find the
            // content parent desc.
            ISelection sel = treeViewer.getSelection();
            IDesc desc = SelectionUtils.extractSingle(sel, IDesc.class);
            IDesc refDesc = null;
            IReference ref = null;

            
            RefPair pair = null;

            // If it didn't find a desc, try finding a reference
            if (desc == null)
            {
                // Reached only when the selection yields no description, so a bare reference or a
                // RefPair is tried instead.
                ref = SelectionUtils.extractSingle(sel, IReference.class);

                // If a reference was found, look up the desc of its parent referent
                if (ref != null)
                {
                    IReferent d = ref.getParent();
                    
                    // Iterate over all referent descriptions to find the one whose data is the parent referent
                    for (IDesc tempD : getStoryEditor().getStoryModel().getData().getDescriptions(ReferentRep.getInstance()))
                    {
                        // Matching is by object identity: the description whose data is the very
                        // referent that owns the reference.
                        if (tempD.getData() != d) {continue;}
                        
                        refDesc = tempD;
                        break;
                    }
                }
                
                // Getting RefPair
                pair = SelectionUtils.extractSingle(sel, RefPair.class);
                if (pair != null)
                {
                    ref = pair.ref;
                    refDesc = pair.desc;
                }

            }
            
            // A selected referent desc is edited directly
            else if (ReferentRep.getInstance().isType(desc))
            {
                refDesc = desc;
            }

            // Find the CreatorPageBookWidget.  Open the view as necessary.
            IWorkbenchWindow window = getStoryEditor().getEditorSite().getWorkbenchWindow();
            String viewId = "edu.mit.story.ui.views.CreatorView";
            // Opening the view brings it up if it is not already showing, and returns null when it
            // cannot be obtained, in which case the edit stops quietly.
            IViewPart part = WorkbenchUtils.openView(window, viewId);
            CreatorView view = SelectionUtils.cast(part, CreatorView.class);
            if (view == null) {return;}
            
            Control control = view.getCurrentPage().getControl();
            CreatorView.CreatorPageBookWidget widget = SelectionUtils.cast(control, CreatorView.CreatorPageBookWidget.class);
            if (widget == null) {return;}
            
            // A referent property is edited in its own creator page, as EditRefPropHandler does
            if (RefPropRep.getInstance().isType(desc))
            {
                HelperPageBookWidget.HelperPageDesc propPage = widget.showPage(RefPropCreatorPage.ID);
                if (propPage != null) {((RefPropCreatorPage) propPage.getHelper()).getController().edit(desc);}
                return;
            }
            
            // Show the proper referent page
            String referentPage = "edu.mit.discourse.ui.helpers.ReferentCreatorPage";
            HelperPageBookWidget.HelperPageDesc cPage = widget.showPage(referentPage);
            if (cPage == null) {return;}

            // Load the referent desc into the creator page's controller
            ICreatorPage creator = (ICreatorPage) cPage.getHelper();
            ReferentCreatorPage page = SelectionUtils.cast(creator,
                    ReferentCreatorPage.class);
            if (page == null) {return;}
            
            // The referent is loaded first because the reference is then looked up by its ID in
            // the referent model this load produces.
            page.getController().load(refDesc);
            
            // Edit the reference
            if (ref != null)
            {
                IReferenceModel refModel =
                        page.getController().getReferentModel().getReference(ref.getID());
                        
                page.getController().getReferenceController().load(refModel);
            }
        }

        /**
         * Enabled for a single referent or referent-property description, a single reference, or a
         * single RefPair, which are the cases doEdit knows how to handle.
         */
        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            ISelection sel = treeViewer.getSelection();
            IDesc desc = SelectionUtils.extractSingle(sel, IDesc.class);
            
            // Look for a desc
            if (ReferentRep.getInstance().isType(desc)
                    || RefPropRep.getInstance().isType(desc))
            {
                setEnabled(true); return;
            }
            
            // Look for it to contain a single reference
            // If so, we still want to enable it
            IReference ref = SelectionUtils.extractSingle(sel, IReference.class);
            if (ref != null)
            {
                setEnabled(true); return;
            }
            
            RefPair pair = SelectionUtils.extractSingle(sel, RefPair.class);
            if (pair != null)
            {
                setEnabled(true); return;
            }
            
            // Everything else gets disabled
            setEnabled(false);
        }
    }

    /**
     * doDelete checks a RefPair first, then a description, then a bare reference, and removes only
     * the first of these it finds.
     */
    protected class DeleteElementAction extends DeleteAction implements ISelectionChangedListener
    {
        public DeleteElementAction()
        {
            super();
            treeViewer.addSelectionChangedListener(this);
        }

        @Override
        protected void doDelete()
        {
            // Only reference removals carry this timing; a description removal is built without
            // one.
            ITiming timing = new Timing("user", true);
            ISelection sel = treeViewer.getSelection();
            
            RefPair pair = SelectionUtils.extractSingle(sel, RefPair.class);
            if (pair != null)
            {
                getStoryEditor().getStoryModel().applyChange(this,
                        new RemoveReferenceChange(pair.ref, pair.desc, timing), false);
                return;
            }
            
            IDesc desc = SelectionUtils.extractSingle(sel, IDesc.class);
            if (desc != null)
            {
                getStoryEditor().getStoryModel().applyChange(this,
                        new RemoveDescriptionsChange(desc), false);
                return;
            }
            
            IReference reference = SelectionUtils.extractSingle(sel, IReference.class);
            // The owning referent description is searched for in the model data, because a bare
            // reference does not carry its description the way a RefPair does.
            desc = Referent.findParent(reference, getStoryEditor().getStoryModel().getData());
            if (desc != null)
            {
                getStoryEditor().getStoryModel().applyChange(this,
                        new RemoveReferenceChange(reference, desc, timing), false);
                return;
            }
            
            // Reached when none of the three cases produced something to remove.
            throw new IllegalStateException();
        }

        /**
         * A description is deletable only when DescActionUtils.canDelete allows it for this model,
         * while any single reference or RefPair is always deletable.
         */
        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            ISelection sel = treeViewer.getSelection();
            IDesc desc = SelectionUtils.extractSingle(sel, IDesc.class);
            
            // Look for a desc
            if (desc != null)
            {
                setEnabled(DescActionUtils.canDelete(desc, getStoryEditor().getStoryModel()));
                return;
            }
            
            IReference ref = SelectionUtils.extractSingle(sel, IReference.class);
            
            if (ref != null)
            {
                setEnabled(true); return;
            }
            
            RefPair pair = SelectionUtils.extractSingle(sel, RefPair.class);
            if (pair != null)
            {
                setEnabled(true); return;
            }
            
            // Everything else gets disabled
            setEnabled(false);
        }
    }
    
    /**
     * Toolbar check box that switches the shared content provider between its two orderings. Its
     * initial checked state is taken from the provider.
     */
    protected class SortAction extends Action
    {
        private final TreeViewer viewer;
        private final ReferentContentProvider cp;
        
        public SortAction(TreeViewer viewer, ReferentContentProvider cp)
        {
            // With no text, the toolbar shows only the image and tooltip set below.
            super(null, Action.AS_CHECK_BOX);
            
            if (viewer == null) { throw new NullPointerException(); }
            if (cp == null) { throw new NullPointerException(); }
            
            this.viewer = viewer;
            this.cp = cp;
            
            // Gives this item its own identity on the toolbar, apart from the ids that
            // setActionBars uses as anchors.
            this.setId("sortByReference");
            this.setToolTipText("Sort by Reference");
            this.setChecked(cp.isSortingByReference());
            this.setImageDescriptor(DiscourseUIPlugin.getDefault().getImageRegistry().getDescriptor("elcl16/sort_by_reference.gif"));
        }
        
        public void run() {
            // For check-box actions JFace toggles the checked state before calling run, so the new
            // state is pushed to the provider and the tree is then refreshed so it is redrawn in
            // the new order.
            cp.setSortByReference(this.isChecked());
            viewer.refresh();
        }
    }
    
    /**
     * Moves the selected references, or every reference of the selected referents, onto one target
     * referent chosen in a dialog.
     */
    protected class MoveReferenceAction
    extends ResourceAction2
    implements ISelectionChangedListener
    {
        
        public MoveReferenceAction()
        {
            super(DiscourseUIMessages.getBundle(),
                    DiscourseUIMessages.ACTION_MoveReference_prefix);
            
            treeViewer.addSelectionChangedListener(this);
        }

        public void run() {
            // The start time is captured before the dialog opens, so the change's timing also
            // covers the time the user spends choosing a target.
            Date start = new Date();
            
            // Find target.
            IDesc target = ReferentSelectionDialog.open(
            		getStoryEditor(),
            		"Select Target",
            		"Select the referent to which the references should be moved");
            // If the dialog returns no target, nothing is moved.
            if (target == null) { return; }
            
            // Find source references.
            IStructuredSelection ssel =
                    SelectionUtils.castAsStructuredSelection(treeViewer.getSelection());
            // Keys are references, so duplicates merge. For example, selecting a referent together
            // with one of its own references yields one entry for that reference, whose
            // description is the one from the last element processed.
            Map<IReference,IDesc> refs = new HashMap<IReference,IDesc>(ssel.size());
            
            for (Object o : ssel.toArray())
            {
                if (o instanceof IReference)
                {
                    IReference reference = (IReference) o;
                    IDesc d = Referent.findParent(reference,
                    		getStoryEditor().getStoryModel().getData());
                    refs.put(reference, d);
                }
                else if (o instanceof RefPair)
                {
                    RefPair p = (RefPair) o;
                    refs.put(p.ref, p.desc);
                }
                else if (o instanceof IDesc)
                {
                    IDesc d = (IDesc) o;
                    // The cast relies on selectionChanged enabling the action only when every
                    // selected description is a referent.
                    IReferent referent = (IReferent) d.getData();
                    for (IReference r : referent.getReferences())
                    {
                        refs.put(r, d);
                    }
                }
            }
            
            // Beeps and stops when nothing was collected, for example when the selected referents
            // have no references.
            if (refs.isEmpty())
            {
            	Display.getDefault().beep();
            	return;
            }
            
            // Unlike the delete action's timing, this one records the start time and the action's
            // class name.
            ITiming timing = new Timing(start, getClass().getCanonicalName());
            getStoryEditor().getStoryModel().applyChange(this,
                    new MoveReferenceChange(refs, target, timing), false);
        }
        
        /**
         * Enabled only for a non-empty selection in which every element is a reference, a RefPair
         * or a referent description. For example, a reference plus a RefPair enables the action,
         * but a reference plus a referent-property description disables it.
         */
        public void selectionChanged(SelectionChangedEvent event) {
            IStructuredSelection ssel =
                    SelectionUtils.castAsStructuredSelection(event.getSelection());
            
            boolean enable = false; // default to off
            
            if (ssel != null)
            {
                // An empty selection gives a size of 0 and so disables the action, while a null
                // selection keeps the default of disabled.
                enable = ssel.size() > 0; // if empty selection, then disable
                
                for (Object o : ssel.toArray())
                {
                    if (     o instanceof IReference
                    		|| o instanceof RefPair
                    		|| (o instanceof IDesc && ReferentRep.getInstance().isType((IDesc)o))
                    		)
                    {
                        continue;
                    }
                    else
                    {
                        // if a selection contains something other than a
                        // reference or referent, then disable.
                        enable = false;
                        break;
                    }
                }
            }
            
            setEnabled(enable);
        }
    }
}
