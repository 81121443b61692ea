/*
 * Flags a lexical marker through RelationActionUtils.flagLexicalMarker in the story editor taken
 * from the active part, beeping when that call returns false. The action is enabled only while the
 * editor's model supports relations, and dispose drops the editor.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.actions.RelationActionUtils;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class FlagLexicalMarker extends AbstractDelegate {

	IStoryEditor currentEditor;

	public void init(IAction action) {
		// The disabled state shows the dtool16 icon from the plugin's image registry.
		action.setDisabledImageDescriptor(DiscourseUIPlugin.getDefault().getImageRegistry().getDescriptor("dtool16/newlexmarker.gif"));
	}

	public void run(IAction action) {
		if(!RelationActionUtils.flagLexicalMarker(this, currentEditor)) {
			PlatformUI.getWorkbench().getDisplay().beep();
		}
	}

	public void setActivePart(IWorkbenchPart activePart) {
		IStoryEditor newEditor = StoryEditorUtils.extractStoryEditor(activePart);
		this.currentEditor = newEditor;
	}

	public void updateAction(IAction action) {
		// Relation support, not referent support, gates this action.
		boolean enabled = currentEditor != null && currentEditor.getStoryModel().supports(RelationRep.getInstance());
		action.setEnabled(enabled);
	}
	
	@Override
	public void dispose() {
		currentEditor = null;
		super.dispose();
	}
	
}
