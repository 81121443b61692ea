/*
 * Builds the context menu entries that change one feature of a selected semantic role's predicate.
 * The Tense, Aspect and Form submenus are created once in the constructor, but their items are
 * dropped and rebuilt from the current selection each time they are about to show. The Active and
 * Third Person toggles are built fresh on every fillContextMenu call. Both paths resolve the
 * selection through getTargetDesc and add nothing when it returns null. Running any action copies
 * the role with one feature changed and passes the copy to ChangeUtils.edit to replace the
 * selected description.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.Tense;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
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
 * Menus to change the features of a selected semantic role's predicate: Tense, Aspect and Form
 * submenus and the Active and Third Person toggles. Each action replaces the semantic role by a
 * copy with the one feature changed.
 */
public class ChangeSemRoleFeatureActionGroup extends ActionGroup {

	private final IStoryEditor editor;
	private final ISelectionProvider provider;
	/**
	 * These submenus are reused across menu openings, and they get items only from the listener
	 * that fill installs.
	 */
	private final IMenuManager tenseMenu = new MenuManager("&Tense");
	private final IMenuManager aspectMenu = new MenuManager("&Aspect");
	private final IMenuManager formMenu = new MenuManager("&Form");

	public ChangeSemRoleFeatureActionGroup(IStoryEditor editor, ISelectionProvider provider) {
		this.editor = editor;
		this.provider = provider;
		fill(tenseMenu, Tense.values());
		fill(aspectMenu, Aspect.values());
		fill(formMenu, Form.values());
	}

	private void fill(IMenuManager menu, final Object[] values) {
		// Because all items are removed before each showing, the checked state reflects the role
		// selected when the menu opens, not the role selected at construction.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IDesc target = getTargetDesc();
				if (target == null)
					return;
				ISemRole role = (ISemRole) target.getData();
				for (Object value : values) {
					// Each value is compared with all three features. Constants of different enum
					// classes are never identical, so only the feature of this menu's own type can
					// be checked.
					boolean checked = value == role.getTense() || value == role.getAspect() || value == role.getForm();
					manager.add(new ChangeFeatureAction("&" + name(value), checked, target, value));
				}
			}
		});
	}

	private static String name(Object value) {
		if (value instanceof Tense)
			return ((Tense) value).getName();
		// This is only called with Tense, Aspect or Form constants; any other value would fail the
		// Form cast.
		return value instanceof Aspect ? ((Aspect) value).getName() : ((Form) value).getName();
	}

	/**
	 * The selected semantic role; a selected child other than an argument stands for its role.
	 */
	protected IDesc getTargetDesc() {
		Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
		if (element instanceof Element && !(((Element) element).getElement() instanceof ISemArg))
			element = ((Element) element).getParent();
		return element instanceof IDesc && SemRoleRep.getInstance().isType((IDesc) element) ? (IDesc) element : null;
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		IDesc target = getTargetDesc();
		if (target == null)
			return;
		ISemRole role = (ISemRole) target.getData();
		// appendToGroup needs the menu to already contain an "additions" group.
		menu.appendToGroup("additions", tenseMenu);
		menu.appendToGroup("additions", aspectMenu);
		menu.appendToGroup("additions", formMenu);
		// run matches the strings "active" and "thirdPerson" to decide which flag to toggle, so
		// the two places must stay in step.
		menu.appendToGroup("additions", new ChangeFeatureAction("A&ctive", role.isActive(), target, "active"));
		menu.appendToGroup("additions", new ChangeFeatureAction("Third &Person", role.isThirdPerson(), target, "thirdPerson"));
	}

	/**
	 * Sets a tense, aspect or form, or toggles the voice ("active") or person ("thirdPerson").
	 */
	protected class ChangeFeatureAction extends Action {

		private final IDesc target;
		private final Object feature;

		public ChangeFeatureAction(String text, boolean checked, IDesc target, Object feature) {
			super(text, IAction.AS_CHECK_BOX);
			setChecked(checked);
			this.target = target;
			this.feature = feature;
		}

		@Override
		public void run() {
			ISemRole old = (ISemRole) target.getData();
			// Each feature keeps its old value unless the action's feature matches it. For
			// example, feature "thirdPerson" on a role whose isThirdPerson is true gives an
			// otherwise identical role with false. Roleset, parse, terminal and arguments carry
			// over unchanged.
			ISemRole role = new SemRole(old.getRoleset(), old.getParse(), old.getTerminal(),
					feature instanceof Form ? (Form) feature : old.getForm(),
					feature instanceof Tense ? (Tense) feature : old.getTense(),
					feature instanceof Aspect ? (Aspect) feature : old.getAspect(),
					"thirdPerson".equals(feature) ? !old.isThirdPerson() : old.isThirdPerson(),
					"active".equals(feature) ? !old.isActive() : old.isActive(), old.getArguments());
			// The position is recalculated from the new role, and target is passed as the
			// description being replaced.
			ChangeUtils.edit(this, editor.getStoryModel(), SemRoleRep.getInstance(), role.calculatePosition(), role,
					new Timing(getClass().getCanonicalName(), true), target);
		}
	}
}
