/*
 * Builds context-menu submenus that let the user set the type, modifier or function of a selected
 * timex description. createActions sets up the submenus, and each listener refills its menu with
 * one checkbox action per enum constant every time it opens. fillContextMenu picks which submenus
 * to append from the current selection. Each action reads the single selected item, stepping from
 * a child Element up to its parent. It shows as checked when the timex already has its feature,
 * and on run it swaps the old description for a copy that differs only in that feature, as one
 * composite model change.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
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
import edu.mit.story.ui.content.StoryEditorContentProvider.Element;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Menus for changing timex features.
 * 
 *
 */
public class ChangeTimexFeatureActionGroup
extends ActionGroup {
	
	/**
	 * The type menu is always built; modMenu and funcMenu stay null when allMenus is false, which
	 * is why fillContextMenu checks them before appending.
	 */
	private IMenuManager typeMenu;
	private IMenuManager funcMenu;
	private IMenuManager modMenu;

	
	public ChangeTimexFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider) {
		this(editor, provider, true);
	}
	
	public ChangeTimexFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider, boolean allMenus) {
		createActions(editor, provider, allMenus);
	}
	
	/**
	 * The rep used to test whether a description is a timex and, in fillContextMenu, to match the
	 * selection's data class; subclasses may override it.
	 */
	protected IRep getRep() {
		return Timex3Rep.getInstance();
	}
	
	
	protected void createActions(final IStoryEditor editor, final ISelectionProvider provider, boolean allMenus) {

		typeMenu = new MenuManager("&Type");
		// Clearing the menu before each showing stops actions from piling up across openings, so
		// each showing holds only freshly built actions.
		typeMenu.setRemoveAllWhenShown(true);
		typeMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for(ITimex3.Type f : ITimex3.Type.values())
					manager.add(new ChangeTypeAction(f, editor, provider));
			}
		});
		
		// With allMenus false only the type submenu exists.
		if(!allMenus) return;
		
		modMenu = new MenuManager("&Modifier");
		modMenu.setRemoveAllWhenShown(true);
		modMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for(ITimex3.Mod f : ITimex3.Mod.values())
					manager.add(new ChangeModAction(f, editor, provider));
			}
		});

		funcMenu = new MenuManager("&Function");
		funcMenu.setRemoveAllWhenShown(true);
		funcMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for(ITimex3.Function f : ITimex3.Function.values())
					manager.add(new ChangeFunctionAction(f, editor, provider));
			}
		});
	}
	
	/**
	 * Label for an action: an IHasName's name, else toString, prefixed with '&' so its first
	 * character becomes the mnemonic; a name "Date" gives "&Date".
	 */
	protected static String extractName(Object obj) {
		StringBuilder sb = new StringBuilder();
		if(obj instanceof IHasName)
			sb.append(((IHasName) obj).getName());
		else
			sb.append(obj.toString());
		sb.insert(0, '&');
		return sb.toString();
	}
	
	public abstract class ChangeTimexFeatureAction<F>
	extends Action {
		
		private F feature;
		private IStoryEditor editor;
		private ISelectionProvider provider;
		
		public ChangeTimexFeatureAction(F feature, IStoryEditor editor, ISelectionProvider provider) {
			// super must come first, so the label is built before the null checks below run; a
			// null feature already fails inside extractName.
			super(extractName(feature), IAction.AS_CHECK_BOX);
			if(feature == null) throw new NullPointerException();
			if(editor == null) throw new NullPointerException();
			if(provider == null) throw new NullPointerException();
			this.feature = feature;
			this.editor = editor;
			this.provider = provider;
		}
		
		public F getFeature() {
			return feature;
		}
		
		/**
		 * Returns the selected description only if getRep() accepts it, resolving a selected child
		 * Element to its parent; returns null otherwise, which run rejects.
		 */
		protected IDesc getTargetDesc() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			if(element instanceof Element) {
				Element child = (Element) element;
				element = child.getParent();				
			}
			if(element instanceof IDesc) {
				IDesc d = (IDesc) element;
				if(getRep().isType(d))
					return d;
			}
			return null;
		}
		
		/**
		 * Unlike getTargetDesc, this skips the rep test and accepts any description whose data is
		 * an ITimex3; an empty or unrelated selection gives false.
		 */
		public boolean isChecked() {
			Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
			if(element instanceof Element) {
				Element child = (Element) element;
				element = child.getParent();				
			}
			if(element instanceof IDesc) {
				IDesc d = (IDesc) element;
				element = d.getData();
			}
			if(element instanceof ITimex3)
				return isChecked((ITimex3) element);
			return false;
		}
		
		protected abstract boolean isChecked(ITimex3 timex);
		
		public void run() {
			IDesc oldDesc = getTargetDesc();
			if(oldDesc == null)
				throw new IllegalStateException("no description on which to work");
			ITimex3 newTimex = create((ITimex3) oldDesc.getData());
			// The new description keeps the old ID and rep, so it takes the old one's place; its
			// position is recomputed from the new timex.
			IDesc newDesc = new Desc(
					oldDesc.getID(), 
					oldDesc.getRep(),
					newTimex.calculatePosition(),
					newTimex,
					null);
	    	// Metadata marks the edit as user-specified and records timing under the concrete
	    	// action's class name.
	    	newDesc.getMetaData()
				.addDesc(new MetaDesc(
					OriginMetaRep.getInstance(), newDesc, 
					Origin.USER_SPECIFIED));
			newDesc.getMetaData()
				.addDesc(new MetaDesc(
						TimingMetaRep.getInstance(), newDesc,
						new Timing(this.getClass().getCanonicalName(), true)));
			// Removal and addition are wrapped in one composite change so the model receives the
			// replacement as a single change.
			IModelChange change = new RemoveDescriptionsChange(oldDesc);
			change = new CompositeModelChange(change, new AddDescriptionsChange(newDesc));
			editor.getStoryModel().applyChange(this, change, false);
		}
		
		protected abstract ITimex3 create(ITimex3 old);
	}
	
	public class ChangeTypeAction
	extends ChangeTimexFeatureAction<ITimex3.Type> {
		
		public ChangeTypeAction(ITimex3.Type feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}

		@Override
		protected boolean isChecked(ITimex3 t) {
			if(t.getType() == getFeature())
				return true;
			return false;
		}
		
		@Override
		protected ITimex3 create(ITimex3 old) {
			// Copies every field of the old timex except the type, which becomes this action's
			// feature.
			return new Timex3(old.getExpression(), getFeature(), old.getModifier(), 
					old.getFunction(), old.getQuantifier(), old.getFrequency());
		}
	}
	
	public class ChangeFunctionAction
	extends ChangeTimexFeatureAction<ITimex3.Function> {
		
		public ChangeFunctionAction(ITimex3.Function feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}

		@Override
		protected boolean isChecked(ITimex3 t) {
			if(t.getFunction() == getFeature())
				return true;
			return false;
		}
		
		@Override
		protected ITimex3 create(ITimex3 old) {
			// Same copy pattern as the type action, replacing only the function.
			return new Timex3(old.getExpression(), old.getType(), old.getModifier(), 
					getFeature(), old.getQuantifier(), old.getFrequency());
		}
	}
	
	public class ChangeModAction
	extends ChangeTimexFeatureAction<ITimex3.Mod> {
		
		public ChangeModAction(ITimex3.Mod feature, IStoryEditor editor, ISelectionProvider provider) {
			super(feature, editor, provider);
		}

		@Override
		protected boolean isChecked(ITimex3 e) {
			if(e.getModifier() == getFeature())
				return true;
			return false;
		}
		
		@Override
		protected ITimex3 create(ITimex3 old) {
			// Same copy pattern, replacing only the modifier.
			return new Timex3(old.getExpression(), old.getType(), getFeature(), 
					old.getFunction(), old.getQuantifier(), old.getFrequency());
		}
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// A timex description is unwrapped to its data, making sameRep true and showing every
		// built submenu. A selected child Element is judged by its wrapped value instead, so
		// selecting a Type child shows only the type submenu.
		Object element = SelectionUtils.extractSingle(getContext().getSelection(), Object.class);
		if(element instanceof IDesc) {
			IDesc d = (IDesc) element;
			if(getRep().isType(d)) 
				element = d.getData();
		}
		// Checked before Element unwrapping, so sameRep reflects the description's data, not a
		// child's value.
		boolean sameRep = element != null && getRep().getDataFormat().isAssignableFrom(element.getClass());
		Element child = null;
		if(element instanceof Element) {
			child = (Element) element;
			element = child.getElement();
		}
		
		// Appending assumes the host menu has an "additions" group.
		if(sameRep || element instanceof ITimex3.Type)
			menu.appendToGroup("additions", typeMenu);
		
		if(sameRep || element instanceof ITimex3.Mod) {
			if(modMenu != null)
				menu.appendToGroup("additions", modMenu);
		}
		
		if(sameRep || element instanceof ITimex3.Function) {
			if(funcMenu != null)
				menu.appendToGroup("additions", funcMenu);
		}
	}
}
