/*
 * Adds a Valence submenu to the editor's context menu and, through its check-box actions, replaces
 * the selected mental state's description with a copy that carries the chosen valence. The submenu
 * is built once in the constructor, but its entries are rebuilt from Valence.values() each time it
 * opens. Each action reads the current selection from the provider it was given, not from the
 * group's context. Running an action removes the old description and adds the new one in a single
 * composite model change, with user-specified origin and timing metadata attached.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.semantics.core.rep.mentalstate.IMentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.core.rep.valence.Valence;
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

public class ChangeMentalStateValenceFeatureActionGroup extends ActionGroup {
	
	/**
	 * Built once and reused by every fillContextMenu call; only its entries are recreated.
	 */
	private IMenuManager valenceMenu;
	
	public ChangeMentalStateValenceFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider) {
		this(editor, provider, true);
	}
	
	public ChangeMentalStateValenceFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider, boolean allMenus) {
		createActions(editor, provider, allMenus);
	}
	
	public IRep getRep() {
		return MentalStateRep.getInstance();
	}

	protected void createActions(final IStoryEditor editor, final ISelectionProvider provider, final boolean allMenus) {
		valenceMenu = new MenuManager("&Valence");
		{
			// Clearing the entries before the listener runs means each opening builds fresh
			// actions against the current selection instead of adding to the entries of earlier
			// openings.
			valenceMenu.setRemoveAllWhenShown(true);
			valenceMenu.addMenuListener(
					new IMenuListener(){
						public void menuAboutToShow(IMenuManager manager) {
							for(Valence v : Valence.values()) {
								manager.add(new ChangeValenceAction(v, editor, provider));
							}
						}
					});
			if (!allMenus) {
				return;
			}
		}
	}
	
	/**
	 * Uses getName for IHasName objects and toString for anything else, then prefixes '&' so the
	 * first character becomes the mnemonic; for example, a name "Foo" gives "&Foo". A null obj
	 * throws NullPointerException from toString.
	 */
	protected static String extractName(Object obj) {
		StringBuilder sb = new StringBuilder();
		
		if (obj instanceof IHasName) {
			sb.append(((IHasName)obj).getName());
		} else {
			sb.append(obj.toString());
		}
		
		sb.insert(0, '&');
		
		return sb.toString();
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {				
		// Requires the group's context to be set to the current selection before the menu is
		// filled.
		Object obj = SelectionUtils.extractSingle(getContext().getSelection(), Object.class);
		
		if (obj instanceof IDesc) {
			IDesc d = (IDesc)obj;
			
			if (getRep().isType(d)) {
				obj = d.getData();
			}
		}
		
		// This is computed before Element unwrapping, so a selected mental state, or a description
		// of this rep, always enables the menu; a tree element enables it only when it wraps a
		// Valence.
		boolean all = obj instanceof IMentalState;
		
		StoryEditorContentProvider.Element child = null;
		
		if (obj instanceof StoryEditorContentProvider.Element) {
			child = (StoryEditorContentProvider.Element)obj;
			obj = child.getElement();
		}

		if (all || obj instanceof Valence) {
			menu.appendToGroup("additions", valenceMenu);
		}
		
	}

	/**
	 * Check-box action for one feature value; subclasses decide the check state and build the
	 * replacement mental state.
	 */
	public abstract class ChangeFeatureAction<F> extends Action {
		
		private F feature;
		
		private IStoryEditor editor;
		
		private ISelectionProvider provider;

		public ChangeFeatureAction(F feature, IStoryEditor editor, ISelectionProvider provider) {
			super(extractName(feature), IAction.AS_CHECK_BOX);
			
			// These checks run after super, so a null feature has already failed inside
			// extractName.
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
			return this.feature;
		}
		
		/**
		 * Maps a tree element to its parent and accepts only descriptions of the mental-state rep;
		 * anything else yields null.
		 */
		protected IDesc getTargetDesc() {
			Object obj = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			
			if (obj instanceof StoryEditorContentProvider.Element) {
				StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element)obj;
				obj = child.getParent();
			}
			
			if (obj instanceof IDesc) {
				IDesc d = (IDesc)obj;
				if (getRep().isType(d)) {
					return d;
				}
			}
			
			return null;
		}

		
		/**
		 * Unlike getTargetDesc, this does not check the rep: any description whose data is an
		 * IMentalState is passed to the subclass. Other selections read as unchecked.
		 */
		public boolean isChecked() {
			Object obj = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			
			if (obj instanceof StoryEditorContentProvider.Element) {
				StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element)obj;
				obj = child.getParent();
			}
			
			if (obj instanceof IDesc) {
				IDesc d = (IDesc)obj;
				obj = d.getData();
			}
			
			if (obj instanceof IMentalState) {
				return isChecked((IMentalState)obj);
			}
			
			return false;
		}
		
		protected abstract boolean isChecked(IMentalState obj);
		
		public void run() {
			IDesc oldDesc = getTargetDesc();
			
			if (oldDesc == null) {
				throw new IllegalStateException("no description on which to work");
			}
			
			// Assumes descriptions of this rep hold IMentalState data.
			IMentalState newData = createData((IMentalState)oldDesc.getData());
			
			// Keeps the old ID and rep and recomputes the position from the new data; the old
			// description's metadata is not passed on.
			IDesc newDesc = new Desc(
					oldDesc.getID(),
					oldDesc.getRep(),
					newData.calculatePosition(),
					newData,
					null);
			newDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), newDesc, Origin.USER_SPECIFIED));
			newDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), newDesc, new Timing(getClass().getCanonicalName(), true)));
			
			// Removal and addition go to the model as one composite change.
			IModelChange change = new RemoveDescriptionsChange(oldDesc);
			change = new CompositeModelChange(new IModelChange[]{change, new AddDescriptionsChange(newDesc)});
			
			editor.getStoryModel().applyChange(this, change, false);
		}
		
		protected abstract IMentalState createData(IMentalState oldData);
		
	}

	public class ChangeValenceAction extends ChangeFeatureAction<Valence> {

		public ChangeValenceAction(Valence feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}
		
		/**
		 * Checked only when the selected state's valence is this action's value, compared by
		 * identity.
		 */
		protected boolean isChecked(IMentalState obj) {
			if (obj.getValence() == getFeature()) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Character and event are carried over unchanged; only the valence changes.
		 */
		protected IMentalState createData(IMentalState oldData) {
			return new MentalState(getFeature(), oldData.getCharacter(), oldData.getEvent());
		}
		
	}
	
}
