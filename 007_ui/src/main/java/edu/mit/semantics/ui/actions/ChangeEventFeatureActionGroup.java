/*
 * Builds context-menu submenus that let a user set one feature of a selected event in the story
 * editor: its class, part of speech, tense, aspect or polarity. fillContextMenu inspects the
 * current selection. It appends every submenu when a whole event is selected, or only the submenu
 * that matches a selected feature child. Each submenu is refilled each time it is shown, with one
 * check-box action per possible value; an action shows as checked when the selected event already
 * has that value. Running an action copies the event with that one feature replaced and swaps the
 * old description for the new one in a single composite model change.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.Event;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.ui.content.EventContentProvider;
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

public class ChangeEventFeatureActionGroup extends ActionGroup {
	
	public ChangeEventFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider) {
		this(editor, provider, true);
	}
	
	/**
	 * With allMenus false, only the class submenu is built; the other four menu fields stay null,
	 * and fillContextMenu tests them for null before appending.
	 */
	public ChangeEventFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider, boolean allMenus) {
		this.createActions(editor, provider, allMenus);
	}
	
	/**
	 * Serves as the filter for both fillContextMenu and getTargetDesc: a description is unwrapped
	 * or edited only if this rep reports it as its type.
	 */
	public IRep getRep() {
		return EventRep.getInstance();
	}
	
	protected void createActions(final IStoryEditor editor, final ISelectionProvider provider, boolean allMenus) {
		
		classMenu = new MenuManager("&Class");
		// The menu is emptied before every showing, so the listener must add all items again; each
		// pass creates new actions bound to the editor and selection provider passed in here.
		classMenu.setRemoveAllWhenShown(true);
		classMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// Adds one check-box action per EventClass constant, in declaration order.
				for (EventClass f: EventClass.values()) {
					manager.add(new ChangeClassAction(f, editor, provider));
				}
			}
		});
		
		if (!allMenus){
			return;
		}
		
		posMenu = new MenuManager("Part of &Speech");
		posMenu.setRemoveAllWhenShown(true);
		posMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for (POS f: POS.values()) {
					manager.add(new ChangePOSAction(f, editor, provider));
				}
			}
		});
		
		tenseMenu = new MenuManager("&Tense");
		tenseMenu.setRemoveAllWhenShown(true);
		tenseMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for (Tense f: Tense.values()) {
					manager.add(new ChangeTenseAction(f, editor, provider));
				}
			}
		});
		
		aspectMenu = new MenuManager("&Aspect");
		aspectMenu.setRemoveAllWhenShown(true);
		aspectMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for (Aspect f: Aspect.values()) {
					manager.add(new ChangeAspectAction(f, editor, provider));
				}
			}
		});
		
		polarityMenu = new MenuManager("&Polarity");
		polarityMenu.setRemoveAllWhenShown(true);
		polarityMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// Polarity is a plain boolean, so this menu has exactly two entries; since Boolean
				// cannot be an IHasName, extractName labels them "&true" and "&false".
				manager.add(new ChangePolarityAction(true, editor, provider));
				manager.add(new ChangePolarityAction(false, editor, provider));
			}
		});
		
	}
	
	/**
	 * Prefixes '&' so JFace uses the first character as the menu mnemonic; for example, a name
	 * "Past" becomes "&Past", which is reachable with P. A null obj throws NullPointerException at
	 * toString.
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
	
	private IMenuManager classMenu;
	private IMenuManager posMenu;
	private IMenuManager tenseMenu;
	private IMenuManager aspectMenu;
	private IMenuManager polarityMenu;
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// A description of the event rep is replaced by its data, so a selected event row yields
		// an IEvent here.
		Object obj = SelectionUtils.extractSingle(getContext().getSelection(), Object.class);
		if (obj instanceof IDesc) {
			final IDesc d = (IDesc)obj;
			if (this.getRep().isType(d)) {
				obj = d.getData();
			}
		}
		// all is decided before any tree child is unwrapped, so a whole event gets every submenu,
		// while a feature child gets only the submenu for its own value type.
		boolean all = obj instanceof IEvent;
		StoryEditorContentProvider.Element child = null;
		// A tree child wraps a single feature value, such as a Tense constant; that value picks
		// the one submenu appended below.
		if (obj instanceof StoryEditorContentProvider.Element) {
			child = (StoryEditorContentProvider.Element)obj;
			obj = child.getElement();
		}
		
		// classMenu is created on every constructor path, so unlike the other menus it needs no
		// null test.
		if (all || obj instanceof EventClass) {
			menu.appendToGroup("additions", classMenu);
		}
		if ((all || obj instanceof POS) && posMenu != null) {
			menu.appendToGroup("additions", posMenu);
		}
		if ((all || obj instanceof Tense) && tenseMenu != null) {
			menu.appendToGroup("additions", tenseMenu);
		}
		if ((all || obj instanceof Aspect) && aspectMenu != null) {
			menu.appendToGroup("additions", aspectMenu);
		}
		// Polarity has no type of its own to test with instanceof, so the child's type constant
		// identifies it instead.
		if ((all || (child != null && child.getType() == EventContentProvider.CHILD_TYPE_POLARITY)) && polarityMenu != null) {
			menu.appendToGroup("additions", polarityMenu);
		}
	
	}
	
	/**
	 * Declared as an inner, non-static class so it can reach the enclosing group's getRep;
	 * subclasses supply only the check test and the event rebuild.
	 */
	public abstract class ChangeEventFeatureAction<F> extends Action {
		
		private F feature;
		private IStoryEditor editor;
		private ISelectionProvider provider;
		
		public ChangeEventFeatureAction(F feature, IStoryEditor editor, ISelectionProvider provider) {
			// super must run first, so a null feature already throws NullPointerException inside
			// extractName, before these checks are reached.
			super(ChangeEventFeatureActionGroup.extractName(feature), AS_CHECK_BOX);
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
		 * Resolves the description to edit: a selected tree child is replaced by its parent, and
		 * the result counts only if it belongs to this group's rep. Any other selection returns
		 * null, which makes run throw.
		 */
		protected IDesc getTargetDesc() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			if (element instanceof StoryEditorContentProvider.Element) {
				StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element)element;
				element = child.getParent();
			}
			if (element instanceof IDesc) {
				final IDesc d = (IDesc)element;
				if (ChangeEventFeatureActionGroup.this.getRep().isType(d)) {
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
			if (element instanceof IEvent) {
				return this.isChecked((IEvent)element);
			}
			return false;
		}
		
		protected abstract boolean isChecked(IEvent e);
		
		@Override
		public void run() {
			// Fails with IllegalStateException when the selection does not resolve to an event
			// description.
			final IDesc oldDesc = this.getTargetDesc();
			if (oldDesc == null) {
				throw new IllegalStateException("no description on which to work");
			}
			// The cast assumes that data of the event rep is an IEvent; any other data would throw
			// ClassCastException here.
			final IEvent newEvent = this.createEvent((IEvent)oldDesc.getData());
			// The replacement keeps the old ID and rep, but its position is recomputed from the
			// new event.
			final IDesc newDesc = new Desc(
				oldDesc.getID(),
				oldDesc.getRep(),
				newEvent.calculatePosition(),
				newEvent,
				null
			);
			// create meta data
			newDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), newDesc, Origin.USER_SPECIFIED));
			// Records a timing entry keyed by the concrete action's canonical name, for example
			// edu.mit.semantics.ui.actions.ChangeEventFeatureActionGroup.ChangeTenseAction.
			newDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), newDesc, new Timing(this.getClass().getCanonicalName(), true)));
			// create a change
			IModelChange change = new RemoveDescriptionsChange(oldDesc);
			// Removal and addition travel as one composite change, with removal listed first, so
			// the model receives the swap of the old description for the new one with the same ID
			// as a single change.
			change = new CompositeModelChange(new IModelChange[]{
				change,
				new AddDescriptionsChange(newDesc)
			});
			// Passes this action to the story model as the source of the change.
			editor.getStoryModel().applyChange(this, change, false);
		}
		
		protected abstract IEvent createEvent(IEvent oldEvent);
		
	}
	
	public class ChangeClassAction extends ChangeEventFeatureAction<EventClass> {
		
		public ChangeClassAction(EventClass feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}
		
		@Override
		protected boolean isChecked(IEvent e) {
			// Enum constants are compared by identity, so exactly one class entry is checked for a
			// given event.
			if (e.getEventClass() == this.getFeature()) {
				return true;
			}
			return false;
		}
		
		@Override
		protected IEvent createEvent(IEvent oldEvent) {
			// Copies every field of the old event except the class, which becomes this action's
			// value.
			return new Event(
				this.getFeature(),
				oldEvent.getEventTokens(),
				oldEvent.getHeadTokens(),
				oldEvent.getPOS(),
				oldEvent.getTense(),
				oldEvent.getAspect(),
				oldEvent.getPolarity(),
				oldEvent.getPolarityTokens(),
				oldEvent.getCardinality(),
				oldEvent.getCardinalityTokens(),
				oldEvent.getModalityTokens()
			);
		}
	
	}
	
	public class ChangePOSAction extends ChangeEventFeatureAction<POS> {
		
		public ChangePOSAction(POS feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}
		
		@Override
		protected boolean isChecked(IEvent e) {
			if (e.getPOS() == this.getFeature()) {
				return true;
			}
			return false;
		}
		
		@Override
		protected IEvent createEvent(IEvent oldEvent) {
			// Copies every field except the part of speech, which is the fourth constructor
			// argument.
			return new Event(
				oldEvent.getEventClass(),
				oldEvent.getEventTokens(),
				oldEvent.getHeadTokens(),
				this.getFeature(),
				oldEvent.getTense(),
				oldEvent.getAspect(),
				oldEvent.getPolarity(),
				oldEvent.getPolarityTokens(),
				oldEvent.getCardinality(),
				oldEvent.getCardinalityTokens(),
				oldEvent.getModalityTokens()
			);
		}
	
	}
	
	public class ChangeTenseAction extends ChangeEventFeatureAction<Tense> {
		
		public ChangeTenseAction(Tense feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}
		
		@Override
		protected boolean isChecked(IEvent e) {
			if (e.getTense() == this.getFeature()) {
				return true;
			}
			return false;
		}
		
		@Override
		protected IEvent createEvent(IEvent oldEvent) {
			// Copies every field except the tense, which is the fifth constructor argument.
			return new Event(
				oldEvent.getEventClass(),
				oldEvent.getEventTokens(),
				oldEvent.getHeadTokens(),
				oldEvent.getPOS(),
				this.getFeature(),
				oldEvent.getAspect(),
				oldEvent.getPolarity(),
				oldEvent.getPolarityTokens(),
				oldEvent.getCardinality(),
				oldEvent.getCardinalityTokens(),
				oldEvent.getModalityTokens()
			);
		}
	
	}
	
	public class ChangeAspectAction extends ChangeEventFeatureAction<Aspect> {
		
		public ChangeAspectAction(Aspect feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}
		
		@Override
		protected boolean isChecked(IEvent e) {
			if (e.getAspect() == this.getFeature()) {
				return true;
			}
			return false;
		}
		
		@Override
		protected IEvent createEvent(IEvent oldEvent) {
			// Copies every field except the aspect, which is the sixth constructor argument.
			return new Event(
				oldEvent.getEventClass(),
				oldEvent.getEventTokens(),
				oldEvent.getHeadTokens(),
				oldEvent.getPOS(),
				oldEvent.getTense(),
				this.getFeature(),
				oldEvent.getPolarity(),
				oldEvent.getPolarityTokens(),
				oldEvent.getCardinality(),
				oldEvent.getCardinalityTokens(),
				oldEvent.getModalityTokens()
			);
		}
	
	}
	
	public class ChangePolarityAction extends ChangeEventFeatureAction<Boolean> {
		
		public ChangePolarityAction(Boolean feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}
		
		@Override
		protected boolean isChecked(IEvent e) {
			// Unboxes the stored Boolean, so the comparison is by value and not by object
			// identity.
			if (e.getPolarity() == this.getFeature().booleanValue()) {
				return true;
			}
			return false;
		}
		
		@Override
		protected IEvent createEvent(IEvent oldEvent) {
			// Copies every field except the polarity flag; the polarity tokens are kept unchanged.
			return new Event(
				oldEvent.getEventClass(),
				oldEvent.getEventTokens(),
				oldEvent.getHeadTokens(),
				oldEvent.getPOS(),
				oldEvent.getTense(),
				oldEvent.getAspect(),
				this.getFeature(),
				oldEvent.getPolarityTokens(),
				oldEvent.getCardinality(),
				oldEvent.getCardinalityTokens(),
				oldEvent.getModalityTokens()
			);
		}
	
	}
	
}
