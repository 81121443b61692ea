package edu.mit.story.ui.editor;

import edu.mit.story.core.util.IUtilityClass;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Helpers for finding Story Editors.
 */
public final class StoryEditorUtils implements IUtilityClass {

	private StoryEditorUtils() {
		// Prevent instantiation
	}

	/**
	 * The part if it is a Story Editor; for another part, such as a view, the active editor of
	 * its page if that is a Story Editor; else null.
	 */
	public static IStoryEditor extractStoryEditor(IWorkbenchPart part) {
		if (part instanceof IStoryEditor)
			return (IStoryEditor) part;
		if (part == null || part.getSite() == null || part.getSite().getPage() == null)
			return null;
		IEditorPart editor = part.getSite().getPage().getActiveEditor();
		return editor instanceof IStoryEditor ? (IStoryEditor) editor : null;
	}
}
