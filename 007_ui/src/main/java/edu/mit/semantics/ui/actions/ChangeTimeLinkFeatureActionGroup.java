/*
 * Adds a Relation submenu to the context menu of a selected time link so that its relation type
 * can be swapped. The submenu is emptied and rebuilt each time it shows, and the item for the
 * current relation is checked. Running an item copies the link with the chosen relation and passes
 * the copy to ChangeUtils.edit to replace the selected description.
 */
package edu.mit.semantics.ui.actions;

import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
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
 * The Relation menu of a selected time link: one check-box action per relation of the link's
 * type, which replaces the link by a copy with that relation.
 */
public class ChangeTimeLinkFeatureActionGroup extends ActionGroup {

	private final IMenuManager relationMenu = new MenuManager("&Relation");

	public ChangeTimeLinkFeatureActionGroup(final IStoryEditor editor, final ISelectionProvider provider) {
		relationMenu.setRemoveAllWhenShown(true);
		relationMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IDesc link = getTargetDesc(provider);
				if (link == null)
					return;
				IRelType current = ((ITimeLink) link.getData()).getRelationType();
				// The candidates are all constants of the unspecified relation's enum class, so
				// only relations of the same kind as the link's current type are offered.
				for (IRelType type : current.getType().getUnspecifiedRelation().getClass().getEnumConstants())
					manager.add(new ChangeRelationAction(type, current == type, link, editor));
			}
		});
	}

	/**
	 * The selected time link; a selected child stands for its link.
	 */
	protected static IDesc getTargetDesc(ISelectionProvider provider) {
		Object element = SelectionUtils.extractSingle(provider.getSelection(), Object.class);
		// Unlike in the semantic role group, any selected child element is mapped to its parent,
		// whatever it holds.
		if (element instanceof Element)
			element = ((Element) element).getParent();
		return element instanceof IDesc && TimeLinkRep.getInstance().isType((IDesc) element) ? (IDesc) element : null;
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		// The selection is read from the group's context, which must have been set with
		// setContext, while the submenu items come from the provider passed to the constructor.
		// The submenu is offered only on the link itself or on a child that holds its relation
		// type.
		Object element = SelectionUtils.extractSingle(getContext().getSelection(), Object.class);
		boolean link = element instanceof IDesc && TimeLinkRep.getInstance().isType((IDesc) element);
		if (link || (element instanceof Element && ((Element) element).getElement() instanceof IRelType))
			menu.appendToGroup("additions", relationMenu);
	}

	/**
	 * Replaces the link by one with the relation.
	 */
	protected static class ChangeRelationAction extends Action {

		private final IRelType type;
		private final IDesc link;
		private final IStoryEditor editor;

		public ChangeRelationAction(IRelType type, boolean checked, IDesc link, IStoryEditor editor) {
			super("&" + type.name(), IAction.AS_CHECK_BOX);
			setChecked(checked);
			this.type = type;
			this.link = link;
			this.editor = editor;
		}

		@Override
		public void run() {
			ITimeLink old = (ITimeLink) link.getData();
			// Only the relation type changes; source, related participant and signal carry over
			// unchanged.
			ITimeLink data = new TimeLink(type, old.getSource(), old.getRelated(), old.getSignal());
			ChangeUtils.edit(this, editor.getStoryModel(), TimeLinkRep.getInstance(), data.calculatePosition(), data,
					new Timing(getClass().getCanonicalName(), true), link);
		}
	}
}
