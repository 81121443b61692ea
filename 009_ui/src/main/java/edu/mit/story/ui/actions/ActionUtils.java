package edu.mit.story.ui.actions;

import edu.mit.story.core.util.IUtilityClass;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Helpers for building the menus of the story views.
 */
public final class ActionUtils implements IUtilityClass {

	private ActionUtils() {
		// Prevent instantiation
	}

	/**
	 * Adds the standard groups of a popup menu, each once: "group.undo", "group.edit" and
	 * "additions".
	 */
	public static void createPopupGroups(IMenuManager manager) {
		for (String group : new String[] { ITextEditorActionConstants.GROUP_UNDO,
				ITextEditorActionConstants.GROUP_EDIT, IWorkbenchActionConstants.MB_ADDITIONS })
			if (manager.find(group) == null)
				manager.add(new Separator(group));
	}
}
