package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Enablement follows the active story editor and its referent support. Dispose drops the editor
 * reference.
 */
public class RevealReferenceDelegate extends AbstractDelegate {

	IStoryEditor editor;

	public void run(IAction action) {}

	public void setActivePart(IWorkbenchPart activePart) {
		editor = StoryEditorUtils.extractStoryEditor(activePart);
	}

	public void updateAction(IAction action) {
		boolean enabled = editor != null && editor.getStoryModel().supports(ReferentRep.getInstance());
		action.setEnabled(enabled);
	}
	
	@Override
	public void dispose() {
		editor = null;
		super.dispose();
	}
	
}
