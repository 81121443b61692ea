package edu.mit.story.ui.actions;

import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.model.IUndoableStoryModel;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The handler of the command it is registered for - Cut, Copy, Paste, Delete or the story Edit
 * command - on the story elements selected while a Story Editor is active. It runs the command
 * through {@link StoryElementActionUtils} on the editor's story, and is enabled when that allows
 * the command.
 */
public class StoryElementHandler extends AbstractHandler implements IExecutableExtension {

	private String commandID;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		commandID = config.getAttribute("commandId");
	}

	public Object execute(ExecutionEvent event) {
		if (HandlerUtil.getActiveEditor(event) instanceof IStoryEditor)
			handle((IStoryEditor) HandlerUtil.getActiveEditor(event), HandlerUtil.getCurrentSelection(event), true);
		return null;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		Object editor = null;
		Object selection = null;
		if (evaluationContext instanceof IEvaluationContext) {
			editor = ((IEvaluationContext) evaluationContext).getVariable(ISources.ACTIVE_EDITOR_NAME);
			selection = ((IEvaluationContext) evaluationContext).getVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME);
		}
		setBaseEnabled(editor instanceof IStoryEditor && handle((IStoryEditor) editor,
				selection instanceof ISelection ? (ISelection) selection : null, false));
	}

	/**
	 * Runs the command on the selection, or only tells whether it can.
	 */
	private boolean handle(IStoryEditor editor, ISelection selection, boolean run) {
		IUndoableStoryModel model = editor.getStoryModel();
		IStoryElement so = StoryElementActionUtils.getStoryElement(selection);
		Clipboard clipboard = new Clipboard(editor.getSite().getShell().getDisplay());
		try {
			if (IWorkbenchCommandConstants.EDIT_CUT.equals(commandID))
				return run ? StoryElementActionUtils.doCut(this, so, model, clipboard)
						: StoryElementActionUtils.canCut(so, model);
			if (IWorkbenchCommandConstants.EDIT_COPY.equals(commandID))
				return run ? StoryElementActionUtils.doCopy(this, so, clipboard) : StoryElementActionUtils.canCopy(so);
			if (IWorkbenchCommandConstants.EDIT_PASTE.equals(commandID))
				return run ? StoryElementActionUtils.doPaste(this, clipboard, editor)
						: StoryElementActionUtils.canPaste(clipboard, model);
			if (IWorkbenchCommandConstants.EDIT_DELETE.equals(commandID))
				return run ? StoryElementActionUtils.doDelete(this, so, model) : StoryElementActionUtils.canDelete(so, model);
			return run ? StoryElementActionUtils.doEdit(this, so, editor) : StoryElementActionUtils.canEdit(so, model);
		} finally {
			clipboard.dispose();
		}
	}
}
