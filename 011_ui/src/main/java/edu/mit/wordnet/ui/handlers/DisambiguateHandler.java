package edu.mit.wordnet.ui.handlers;

import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;
import edu.mit.wordnet.ui.wizards.WSDWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the word sense disambiguation wizard on the words of the active Story Editor.
 */
public class DisambiguateHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		IStoryEditor editor = StoryEditorUtils.extractStoryEditor(HandlerUtil.getActiveEditor(event));
		if (editor != null)
			WSDWizardDialog.open(editor);
		return null;
	}
}
