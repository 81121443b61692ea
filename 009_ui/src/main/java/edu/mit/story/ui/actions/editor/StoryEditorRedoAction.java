package edu.mit.story.ui.actions.editor;

import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.operations.RedoActionHandler;

/**
 * Redoes the last undone change of a Story Editor's story, through the workbench's operation
 * history in the story's undo context.
 */
public class StoryEditorRedoAction extends StoryEditorUndoAction {

	public StoryEditorRedoAction(IStoryEditor editor) {
		super(new RedoActionHandler(editor.getSite(), editor.getStoryModel().getUndoContext()),
				IWorkbenchCommandConstants.EDIT_REDO);
	}
}
