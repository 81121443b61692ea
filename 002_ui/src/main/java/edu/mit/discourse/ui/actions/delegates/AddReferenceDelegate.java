/*
 * Adds a reference through ReferentActionUtils.addReference for the story editor taken from the
 * active part, beeping when that call returns false; the action is enabled only while that
 * editor's model supports referents.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.actions.ReferentActionUtils;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class AddReferenceDelegate extends AbstractDelegate {

	IStoryEditor currentEditor;

	public void init(IAction action) {
		// The disabled state uses the dtool16 icon from the plugin's image registry.
		action.setDisabledImageDescriptor(DiscourseUIPlugin.getDefault().getImageRegistry().getDescriptor("dtool16/add_reference.gif"));
	}

	public void run(IAction action) {
		if(!ReferentActionUtils.addReference(this, currentEditor)) {
			PlatformUI.getWorkbench().getDisplay().beep();
		}
	}

	public void setActivePart(IWorkbenchPart activePart) {
		IStoryEditor newEditor = StoryEditorUtils.extractStoryEditor(activePart);
		this.currentEditor = newEditor;
	}

	public void updateAction(IAction action) {
		boolean enabled = currentEditor != null && currentEditor.getStoryModel().supports(ReferentRep.getInstance());
		action.setEnabled(enabled);
	}
	
	@Override
	public void dispose() {
		// With the editor dropped, updateAction disables the action until a new part is set.
		currentEditor = null;
		super.dispose();
	}
	
}
