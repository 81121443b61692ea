/*
 * Adds a Valence submenu to the story editor's context menu, so a user can set the valence of a
 * selected event-valence description. fillContextMenu appends the submenu when the selection is a
 * whole valence description or a tree child that holds a Valence value. The submenu is rebuilt at
 * each showing, with one check-box action per Valence constant; an action shows as checked when
 * the selected item already has that valence. Running an action replaces the old description with
 * a new one that carries the chosen valence and the same event, in one composite model change.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.semantics.core.rep.valence.EventValence;
import edu.mit.semantics.core.rep.valence.IEventValence;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.semantics.core.rep.valence.ValenceRep;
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
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

/**
 * 
 * TODO currently this is pretty much a reimplementation of 
 *      ChangeEventFeatureActionGroup and ChangeEventFeatureAction
 *      so, it may be worth extracting some common stuff/interfaces
 *      
 */
public class ChangeEventValenceFeatureActionGroup extends ActionGroup {
	
	public ChangeEventValenceFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider) {
		this(editor, provider, true);
	}
	
	public ChangeEventValenceFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider, boolean allMenus) {
		this.createActions(editor, provider, allMenus);
	}
	
	/**
	 * Serves as the filter for both fillContextMenu and getTargetDesc: only descriptions that this
	 * rep reports as its type are unwrapped or edited.
	 */
	public IRep getRep() {
		return ValenceRep.getInstance();
	}
	
	protected void createActions(final IStoryEditor editor, final ISelectionProvider provider, boolean allMenus) {
		
		valenceMenu = new MenuManager("&Valence");
		// The menu is emptied before every showing, so the listener re-adds one new action per
		// Valence constant each time.
		valenceMenu.setRemoveAllWhenShown(true);
		valenceMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for (Valence v: Valence.values()) {
					manager.add(new ChangeValenceAction(v, editor, provider));
				}
			}
		});
		
		if (!allMenus){
			return;
		}
		
	}
	
	/**
	 * Prefixes '&' so the first character of the label becomes the JFace menu mnemonic; a name N
	 * becomes "&N". A null obj throws NullPointerException at toString.
	 */
	protected static String extractName(Object obj) {
		StringBuilder sb = new StringBuilder();
		if (obj instanceof IHasName) {
			sb.append(((IHasName) obj).getName());
		} else {
			sb.append(obj.toString());
		}
		sb.insert(0, '&');
		return sb.toString();
	}

	/////////////////////////////////// ACTIONS ///////////////////////////////////
	
	private IMenuManager valenceMenu;
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		Object obj = SelectionUtils.extractSingle(getContext().getSelection(), Object.class);
		if (obj instanceof IDesc) {
			final IDesc d = (IDesc)obj;
			// Replaces a valence description with its data, so a selected whole row yields an
			// IEventValence and sets all below.
			if (this.getRep().isType(d)) {
				obj = d.getData();
			}
		}
		boolean all = obj instanceof IEventValence;
		StoryEditorContentProvider.Element child = null;
		if (obj instanceof StoryEditorContentProvider.Element) {
			child = (StoryEditorContentProvider.Element)obj;
			// A tree child wraps a single value; if that value is a Valence, the submenu is shown
			// for it as well.
			obj = child.getElement();
		}
		
		// valenceMenu is built on every constructor path, so it needs no null test.
		if (all || obj instanceof Valence) {
			menu.appendToGroup("additions", valenceMenu);
		}
	
	}
	
	public abstract class ChangeFeatureAction<F> extends Action {
		
		private F feature;
		private IStoryEditor editor;
		private ISelectionProvider provider;
		
		public ChangeFeatureAction(F feature, IStoryEditor editor, ISelectionProvider provider) {
			// super must run first, so a null feature already throws NullPointerException inside
			// extractName, before these checks are reached.
			super(ChangeEventValenceFeatureActionGroup.extractName(feature), AS_CHECK_BOX);
			if (feature == null) {
				throw new NullPointerException();
			}
			if (editor == null) {
				throw new NullPointerException();
			}
			if (provider == null) {
				throw new NullPointerException();
			}
			this.feature = feature;
			this.editor = editor;
			this.provider = provider;
		}
		
		public F getFeature() {
			return feature;
		}
		
		/**
		 * Replaces a selected tree child by its parent, and accepts the result only if it is a
		 * description of the valence rep; otherwise returns null, which makes run throw.
		 */
		protected IDesc getTargetDesc() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			if (element instanceof StoryEditorContentProvider.Element) {
				StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element)element;
				element = child.getParent();
			}
			if (element instanceof IDesc) {
				final IDesc d = (IDesc)element;
				if (ChangeEventValenceFeatureActionGroup.this.getRep().isType(d)) {
					return d;
				}
			}
			return null;
		}
		
		@Override
		public boolean isChecked() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			if (element instanceof StoryEditorContentProvider.Element) {
				StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element)element;
				element = child.getParent();
			}
			if (element instanceof IDesc) {
				final IDesc d = (IDesc)element;
				element = d.getData();
			}
			if (element instanceof IEventValence) {
				return this.isChecked((IEventValence)element);
			}
			return false;
		}
		
		protected abstract boolean isChecked(IEventValence e);
		
		@Override
		public void run() {
			final IDesc oldDesc = this.getTargetDesc();
			if (oldDesc == null) {
				throw new IllegalStateException("no description on which to work");
			}
			// The cast assumes that data of the valence rep is an IEventValence; any other data
			// would throw ClassCastException.
			final IEventValence newEvent = this.createEvent((IEventValence)oldDesc.getData());
			// Keeps the old ID and rep, and recomputes the position from the new valence object.
			final IDesc newDesc = new Desc(
				oldDesc.getID(),
				oldDesc.getRep(),
				newEvent.calculatePosition(),
				newEvent,
				null
			);
			// create meta data
			newDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), newDesc, Origin.USER_SPECIFIED));
			// Records timing under the action's canonical name, for example
			// edu.mit.semantics.ui.actions.ChangeEventValenceFeatureActionGroup.ChangeValenceAction.
			newDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), newDesc, new Timing(this.getClass().getCanonicalName(), true)));
			// create a change
			IModelChange change = new RemoveDescriptionsChange(oldDesc);
			// Sends removal of the old description and addition of the new one, with the same ID,
			// to the model as one change, with removal listed first.
			change = new CompositeModelChange(new IModelChange[]{
				change,
				new AddDescriptionsChange(newDesc)
			});
			editor.getStoryModel().applyChange(this, change, false);
		}
		
		protected abstract IEventValence createEvent(IEventValence oldEvent);
		
	}
	
	public class ChangeValenceAction extends ChangeFeatureAction<Valence> {
		
		public ChangeValenceAction(Valence valence, IStoryEditor editor, ISelectionProvider provider) {
			super(valence, editor, provider);
		}
		
		@Override
		protected boolean isChecked(IEventValence e) {
			// Valence constants are compared by identity, so only the entry matching the current
			// valence is checked.
			if (e.getValence() == this.getFeature()) {
				return true;
			}
			return false;
		}
		
		@Override
		protected IEventValence createEvent(IEventValence oldEvent) {
			// Keeps the old valence's event and replaces only the valence.
			return new EventValence(
				this.getFeature(),
				oldEvent.getEvent()
			);
		}
	
	}
	
}
