/*
 * For a selected semantic-role argument in the editor tree, offers one submenu per Label, each
 * with a "None" entry followed by one entry per Feature. Choosing an entry rewrites that
 * argument's label and feature. All submenus and actions are built once in the constructor;
 * LabelMenuListener re-adds the same prebuilt actions whenever a submenu opens. When run, an
 * action reads the selection through the group's context, rebuilds the parent semantic role with
 * the one argument replaced, and swaps the old description for the new one in a single composite
 * change.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.jpropbank.Feature;
import edu.mit.jpropbank.Label;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemArg;
import edu.mit.semantics.core.rep.semrole.SemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionGroup;

public class ChangeSemArgActionGroup extends ActionGroup {
	
	/**
	 * One submenu per Label, in Label.values() order; the list is unmodifiable.
	 */
	private List<IMenuManager> menus;
	
	public ChangeSemArgActionGroup(IStoryEditor editor) {
		createActions(editor);
	}
	
	public IRep getRep() {
		return SemRoleRep.getInstance();
	}
	
	protected void createActions(IStoryEditor editor) {
		Label[] labels = Label.values();
		Feature[] features = Feature.values();
		
		List<IMenuManager> hidden = new ArrayList<IMenuManager>(labels.length);
		
		for (Label label : labels) {
			// The extra slot is for the "None" entry added first.
			List<IAction> actions = new ArrayList<IAction>(features.length + 1);
			
			// A null feature stands for "no feature": it shows as "&None" and is stored as an
			// empty string.
			actions.add(new ChangeSemArgRoleAction(label, null, editor));
			for (Feature feature : features) {
				actions.add(new ChangeSemArgRoleAction(label, feature, editor));
			}
			
			IMenuManager labelMenu = new MenuManager(createLabelMenuText(label.name()));
			labelMenu.setRemoveAllWhenShown(true);
			labelMenu.addMenuListener(new LabelMenuListener(actions));
			
			hidden.add(labelMenu);
		}
		
		menus = Collections.unmodifiableList(hidden);
	}
	
	// puts the mnemonic marker before the last character of the label
	protected String createLabelMenuText(String label) {
		StringBuilder sb = new StringBuilder(label.length() + 1);
		sb.append(label);
		// Puts '&' at the second-to-last position, so "ABC" gives "AB&C". An empty label makes the
		// index -1 and throws StringIndexOutOfBoundsException.
		sb.insert(label.length() - 1, '&');
		return sb.toString();
	}
	
	/**
	 * For example, a description "Foo" becomes "&Foo".
	 */
	protected String createFeatureActionText(Feature feature) {
		if (feature == null) {
			return "&None";
		}
		
		StringBuilder sb = new StringBuilder(feature.getDescription().length() + 1);
		sb.append('&');
		sb.append(feature.getDescription());
		return sb.toString();
	}
	
	public void fillContextMenu(IMenuManager menu) {
		// Only tree elements are considered; the submenus are appended only when the element wraps
		// an ISemArg.
		StoryEditorContentProvider.Element element = SelectionUtils.extractSingle(getContext().getSelection(), StoryEditorContentProvider.Element.class);
		Object obj = element;
		
		if (obj instanceof StoryEditorContentProvider.Element) {
			StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element)obj;
			obj = child.getElement();
		}
		
		if (obj instanceof ISemArg) {
			for (IMenuManager labelMenu : menus) {
				menu.appendToGroup("additions", labelMenu);
			}
		}
		
		return;
	}
	
	/**
	 * Keeps the given list without copying it, so the same action objects are added on every show.
	 */
	protected class LabelMenuListener implements IMenuListener {
		
		private final List<IAction> actions;
		
		public LabelMenuListener(List<IAction> actions) {
			if (actions == null) {
				throw new NullPointerException();
			}
			
			this.actions = actions;
		}

		public void menuAboutToShow(IMenuManager manager) {
			for (IAction action : actions) {
				manager.add(action);
			}
		}
		
	}
	
	protected class ChangeSemArgRoleAction extends Action {
	
		private String label;
		
		/**
		 * Feature name, or an empty string for the "None" entry.
		 */
		private String feature;
		
		private IStoryEditor editor;
		
		public ChangeSemArgRoleAction(Label label, Feature feature, IStoryEditor editor) {
			super(createFeatureActionText(feature), IAction.AS_CHECK_BOX);
			
			if (label == null) {
				throw new NullPointerException();
			}
			
			if (editor == null) {
				throw new NullPointerException();
			}
			
			this.label = label.name();
			this.feature = (feature == null) ? "" : feature.name();
			this.editor = editor;
		}
		
		/**
		 * Always reports unchecked, so no entry marks the argument's current label or feature.
		 */
		public boolean isChecked() {
			return false;
		}
		
		public void run() {
			// If the selected element's parent is not a semantic-role description, this returns
			// null and the next line throws NullPointerException.
			IDesc oldDesc = getTargetDesc();
			ISemRole oldSemRole = (ISemRole)oldDesc.getData();
			
			ISemArg selArg = getTargetSemArg();
			
			List<ISemArg> newArgs = new ArrayList<ISemArg>(oldSemRole.getArguments().size());
			
			for (ISemArg oldArg : oldSemRole.getArguments()) {
				// Matching is by identity, so only the selected argument instance is replaced; if
				// selArg is null, every argument is kept unchanged.
				if (oldArg == selArg) {
					// Keeps the roleset and location and takes this action's label and feature.
					newArgs.add(new SemArg(oldSemRole.getRoleset(), label, feature, oldArg.getLocation()));
				} else {
					newArgs.add(oldArg);
				}
			}
			
			ISemRole newSemRole = new SemRole(
					oldSemRole.getRoleset(),
					oldSemRole.getParse(),
					oldSemRole.getTerminal(),
					oldSemRole,
					newArgs);
			
			// Unlike the valence action, this passes the old description's metadata in and then
			// adds the origin and timing entries to it.
			IDesc newDesc = new Desc(
					oldDesc.getID(),
					oldDesc.getRep(),
					newSemRole.calculatePosition(),
					newSemRole,
					oldDesc.getMetaData());
			newDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), newDesc, Origin.USER_SPECIFIED));
			newDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), newDesc, new Timing(getClass().getCanonicalName(), true)));
			
			IModelChange change = new RemoveDescriptionsChange(oldDesc);
			change = new CompositeModelChange(new IModelChange[]{change, new AddDescriptionsChange(newDesc)});
			
			editor.getStoryModel().applyChange(this, change, false);
		}
		
	}
	
	/**
	 * Reads the group's context rather than a selection provider, so the context must still hold
	 * the selection when an action runs.
	 */
	protected IDesc getTargetDesc() {
		Object obj = SelectionUtils.extractSingle(getContext().getSelection(), Object.class);
		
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
	 * Returns the wrapped argument, or null when the element holds something else; a selection
	 * that is not a tree element makes elt null and throws NullPointerException.
	 */
	protected ISemArg getTargetSemArg() {
		StoryEditorContentProvider.Element elt = SelectionUtils.extractSingle(getContext().getSelection(), StoryEditorContentProvider.Element.class);
		
		if (elt.getElement() instanceof ISemArg) {
			return (ISemArg)elt.getElement();
		}
		
		return null;
	}
	
}
