package edu.mit.story.ui.actions.editor;

import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.operations.OperationHistoryActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;

/**
 * Undoes the last change of a Story Editor's story, through the workbench's operation history in
 * the story's undo context. It follows the workbench's own handler, which it wraps; the
 * protected constructor wraps another one, such as the redo handler.
 */
public class StoryEditorUndoAction extends Action implements IPropertyChangeListener {

	private final OperationHistoryActionHandler handler;

	public StoryEditorUndoAction(IStoryEditor editor) {
		this(new UndoActionHandler(editor.getSite(), editor.getStoryModel().getUndoContext()),
				IWorkbenchCommandConstants.EDIT_UNDO);
	}

	protected StoryEditorUndoAction(OperationHistoryActionHandler handler, String commandID) {
		this.handler = handler;
		setActionDefinitionId(commandID);
		handler.addPropertyChangeListener(this);
		update();
	}

	public void propertyChange(PropertyChangeEvent event) {
		update();
	}

	private void update() {
		setText(handler.getText());
		setToolTipText(handler.getToolTipText());
		setImageDescriptor(handler.getImageDescriptor());
		setDisabledImageDescriptor(handler.getDisabledImageDescriptor());
		setEnabled(handler.isEnabled());
	}

	@Override
	public void run() {
		handler.run();
	}

	public void dispose() {
		handler.removePropertyChangeListener(this);
		handler.dispose();
	}
}
