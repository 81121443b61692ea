package edu.mit.parsing.ui.actions;

import edu.mit.parsing.core.rep.tag.ITagData;
import edu.mit.parsing.core.rep.tag.TagData;
import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.tag.tagset.ITag;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Action group providing a menu for changing the tag of a tag description.
 * 
 */
public class ChangeTagDataFeatureActionGroup extends ActionGroup {

	private final IStoryEditor editor;
	private final ISelectionProvider provider;
	
	/**
	 * Constructs a new action group with the given parameters
	 * 
	 * @param editor - the editor in which the Descs exist
	 * @param provider - the provider of the selection whose tag is changed
	 */
	public ChangeTagDataFeatureActionGroup(final IStoryEditor editor,
			final ISelectionProvider provider) {
		super();
		
		// Only the editor is checked here; the provider is handed to each action, which checks it
		// itself.
		if (editor == null) throw new NullPointerException();
		
		this.editor = editor;
		this.provider = provider;
	}
	
	/**
	 * @return the rep being operated on by this group
	 */
	protected IRep getRep() {
		// Both menu filling and target lookup test descs against this rep, so a subclass can
		// override it to act on another rep.
		return TagRep.getInstance();
	}
	
	/**
	 * Creates a new menu to assign tags to the given description.
	 * 
	 * @param editor - the editor containing the description
	 * @param provider - the provider of the description
	 * @return a menu of actions for tagging the given description in the given model
	 */
	@SuppressWarnings("unchecked")
	protected MenuManager createActions(final IStoryEditor editor,
			final ISelectionProvider provider) {
		// The tagset is read once, when the menu is built, and the listener below iterates that
		// captured set on every show.
		final ITagset tagset = TagRep.getTagset(editor.getStoryModel());
		
		final MenuManager tagMenu = new MenuManager("&Tag");
		// Items are cleared before each show and rebuilt by the listener, so actions never pile up
		// across openings.
		tagMenu.setRemoveAllWhenShown(true);
		
		tagMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(final IMenuManager manager) {
				// One checkbox action per tag; each reads its checked state from the selection
				// current at that moment.
				if (tagset == null) return;
				for (final ITag t : tagset) {
					manager.add(new ChangeTagAction(t, editor, provider));
				}
			}
		});
		
		return tagMenu;
	}
	
	/**
	 * Returns a human-readable name for the given object.
	 * 
	 * @param obj - the object for which a name is required
	 * @return a human-readable name for the given object
	 */
	protected static String extractName(final Object obj) {
		final StringBuilder sb = new StringBuilder();
		
    	if (obj instanceof IHasName) {
    		sb.append(((IHasName) obj).getName());
    	} else {
    		// The object must not be null; a null feature fails here, before the action
    		// constructor's own null check runs.
    		sb.append(obj.toString());
    	}
    	
		// The leading '&' makes the first character the menu mnemonic; for example a name "NN"
		// becomes "&NN".
		sb.insert(0, '&');
    	return sb.toString();
	}
	
	@SuppressWarnings("unchecked") // convert IDesc to IDesc<ITagData>
	public void fillContextMenu(final IMenuManager menu) {
		// The action group's context must be set before this is called, since the selection comes
		// from getContext().
		Object element = SelectionUtils.extractSingle(
					getContext().getSelection(), Object.class);
		
		if (element instanceof IDesc) {
			final IDesc d = (IDesc) element;
			
			// A desc of this group's rep is unwrapped to its data.
			if (getRep().isType(d)) {
				element = d.getData();
			}
		}
		
		StoryEditorContentProvider.Element child = null;
		
		// A content provider child is unwrapped to the element it wraps.
		if (element instanceof StoryEditorContentProvider.Element) {
			child = (StoryEditorContentProvider.Element) element;
			element = child.getElement();
		}
		
		if (element instanceof ITagData) {
			final MenuManager tagMenu = createActions(editor, provider);
			// The menu is added only when the selection resolves to tag data, and the menu must
			// have an "additions" group.
			menu.appendToGroup("additions", tagMenu);
		}
	}
	
	/**
	 * An action that changes the selected feature of the selection of the
	 * given provider containing the given editor.
	 * 
	 * @param <F> - the feature type which can be changed by this action.
	 */
	public abstract class ChangeTagDataFeatureAction<F> extends Action {
		
		private F feature;
		private IStoryEditor editor;
		private ISelectionProvider provider;
		
		/**
		 * Constructs a new instance with the given parameters.
		 * 
		 * @param feature - the feature provided by this action
		 * @param editor - the editor containing the descriptions
		 * @param provider - the provider of the descriptions
		 */
		public ChangeTagDataFeatureAction(final F feature,
				final IStoryEditor editor, final ISelectionProvider provider) {
			super(extractName(feature), IAction.AS_CHECK_BOX);
			
			if (feature == null) throw new NullPointerException();
			if (editor == null) throw new NullPointerException();
			if (provider == null) throw new NullPointerException();
			
			this.feature = feature;
			this.editor = editor;
			this.provider = provider;
		}

		/**
		 * @return the feature
		 */
		public F getFeature() {
			return feature;
		}
		
		/**
		 * @return the desc to act on, if it can be determined
		 */
		@SuppressWarnings("unchecked")
		protected IDesc getTargetDesc() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			
			if (element instanceof StoryEditorContentProvider.Element) {
				final StoryEditorContentProvider.Element child =
						(StoryEditorContentProvider.Element) element;
				
				// Unlike fillContextMenu, a child resolves to its parent, so the action works on
				// the desc that contains the child.
				element = child.getParent();
			}
			
			if (element instanceof IDesc) {
				final IDesc d = (IDesc) element;
				
				// Returns null for a desc of any other rep.
				if (getRep().isType(d)) {
					return d;
				}
			}
			
			return null;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isChecked() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			
			if (element instanceof StoryEditorContentProvider.Element) {
				final StoryEditorContentProvider.Element child =
						(StoryEditorContentProvider.Element) element;
				
				element = child.getParent();
			}
			
			if (element instanceof IDesc) {
				final IDesc d = (IDesc) element;
				// Any desc's data is inspected here, not only this rep's; only tag data can yield
				// a checked state.
				element = d.getData();
			}
			
			if (element instanceof ITagData) {
				return isChecked((ITagData) element);
			}
			
			return false;
		}
		
		/**
		 * Determines if the given tag data contains the feature in its domain.
		 * 
		 * @param data - the tag data to inspect
		 * @return true if the given tag data contains the feature in its domain
		 */
		protected abstract boolean isChecked(final ITagData data);
		
	    /**
	     * Performs the action in this class on the selection of the current editor.
		 */
	    @SuppressWarnings("unchecked")
	    public void run() {
	    	final IDesc oldDesc = getTargetDesc();
	    	
	    	// Reached when the selection no longer resolves to a desc of this rep.
	    	if (oldDesc == null) {
	    		throw new IllegalStateException("no description on which to work"); //$NON-NLS-1$
	    	}
	    	
	    	// The cast relies on this rep's descs carrying ITagData.
	    	final ITagData newData = create((ITagData) oldDesc.getData());
	    	// Keeps the old ID and rep so the replacement stands in for the old desc; the position
	    	// is recomputed from the new data.
	    	final IDesc newDesc = new Desc(oldDesc.getID(), oldDesc.getRep(),
					newData.calculatePosition(), newData, null);
	    	
	    	// update metadata
	    	newDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(),
	    			newDesc, Origin.USER_SPECIFIED));
	    	newDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(),
	    			newDesc, new Timing(this.getClass().getCanonicalName(), true)));
	    	
	    	// change the model
	    	IModelChange change = new RemoveDescriptionsChange(oldDesc);
	    	// Removal and addition go into one composite change, removal first, since both descs
	    	// share the same ID.
	    	change = new CompositeModelChange(new IModelChange[] {
	    			change, new AddDescriptionsChange(newDesc)});
	    	editor.getStoryModel().applyChange(this, change, false);
	    }
	    
	    /**
	     * Constructs a tag data with this action's feature from the given data.
	     * 
	     * @param oldData - the tag data to base the new one on
	     * @return the new tag data
	     */
	    protected abstract ITagData create(final ITagData oldData);
		
	}
	
	/**
	 * An action that changes the tag of a tag data via the
	 * provider of the selection of the current editor.
	 * 
	 */
	public class ChangeTagAction extends ChangeTagDataFeatureAction<ITag> {

		/**
		 * Constructs a new action to set the tag to the selection provider.
		 * 
		 * @param feature - the tag to assign
		 * @param editor - the editor containing the descriptions
		 * @param provider - the provider of the descriptions
		 */
		public ChangeTagAction(final ITag feature,
				final IStoryEditor editor, final ISelectionProvider provider) {
			super(feature, editor, provider);
		}

		@Override
		protected boolean isChecked(final ITagData data) {
			// Checked when the selected data already carries this tag's ID.
			return getFeature().getID().equals(data.getTagID());
		}
		
		@Override
		protected ITagData create(final ITagData old) {
			// Builds the new data from this tag's ID plus the old data.
			return new TagData(getFeature().getID(), old);
		}
	}
	
}
