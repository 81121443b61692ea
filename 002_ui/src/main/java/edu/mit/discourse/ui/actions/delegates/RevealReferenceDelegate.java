/*
 * Expands the editor selection to the full reference that contains it, searching the referents the
 * model returns for the selection range; the editor comes from setActivePart and the action is
 * enabled only while its model supports referents.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class RevealReferenceDelegate extends AbstractDelegate {

	IStoryEditor editor;

	/**
	 * Selects the whole reference around the editor's selection; beeps if there is none.
	 */
	public void run(IAction action) {
		IHasPosition selection = editor.getSelectedRange();
		// The first reference whose span contains the whole selection wins; for example a
		// selection 12-15 inside a reference at offset 10 with length 8 selects offset 10, length
		// 8.
		for (IDesc desc : editor.getStoryModel().getData().getDescriptions(ReferentRep.getInstance()).closedSet(selection))
			for (IReference ref : ((IReferent) desc.getData()).getReferences())
				if (ref.getOffset() <= selection.getOffset() && selection.getRightOffset() <= ref.getRightOffset()) {
					editor.selectAndReveal(ref.getOffset(), ref.getLength());
					// Returning here skips the beep below.
					return;
				}
		PlatformUI.getWorkbench().getDisplay().beep();
	}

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
