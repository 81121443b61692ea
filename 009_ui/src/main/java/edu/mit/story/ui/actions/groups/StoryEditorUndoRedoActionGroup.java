package edu.mit.story.ui.actions.groups;

import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.editor.StoryEditorRedoAction;
import edu.mit.story.ui.actions.editor.StoryEditorUndoAction;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * The undo and redo actions of a Story Editor, for the action bars and popup menus of the views
 * that show its story.
 */
public class StoryEditorUndoRedoActionGroup extends ActionGroup {

	private final StoryEditorUndoAction undoAction;
	private final StoryEditorRedoAction redoAction;

	public StoryEditorUndoRedoActionGroup(IStoryEditor editor) {
		undoAction = new StoryEditorUndoAction(editor);
		redoAction = new StoryEditorRedoAction(editor);
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	/**
	 * Adds the actions to the menu's undo group.
	 */
	@Override
	public void fillContextMenu(IMenuManager menu) {
		ActionUtils.createPopupGroups(menu);
		menu.appendToGroup(ITextEditorActionConstants.GROUP_UNDO, undoAction);
		menu.appendToGroup(ITextEditorActionConstants.GROUP_UNDO, redoAction);
	}

	@Override
	public void dispose() {
		undoAction.dispose();
		redoAction.dispose();
		super.dispose();
	}
}
