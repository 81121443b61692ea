/*
 * Adds many references to one referent at once: a referent is chosen, ReferenceFinderDialog
 * returns the positions to mark, and each position becomes its own single-span reference in one
 * AddReferenceChange. The static addByPattern overloads do this work so other code can call them
 * with its own source object; run uses the dialog-driven one with this delegate as source and
 * beeps when it returns false.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.AddReferenceChange;
import edu.mit.discourse.ui.dialogs.ReferenceFinderDialog;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class AddReferencesByPattern extends AbstractDelegate {

	IStoryEditor currentEditor;

	public void run(IAction action) {
		if(!addByPattern(currentEditor, this)) {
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
		currentEditor = null;
		super.dispose();
	}
	
	public static boolean addByPattern(IStoryEditor editor, Object source) {
		// The start time is taken before any dialog opens, so the timing covers the time the user
		// spends in the dialogs.
		Date start = new Date();
		
		IDesc refDesc = ReferentSelectionDialog.open(editor);
		if(refDesc == null) {
			return false;
		}
		// Anything picked that is not a referent description is rejected before its data is cast
		// to IReferent.
		if(!ReferentRep.getInstance().isType(refDesc)) {
			return false;
		}
		IReferent ref = (IReferent)refDesc.getData();
		
		List<IHasPosition> newPs = ReferenceFinderDialog.open(editor, ref);
		// Cancelling the finder or finding nothing is treated as failure.
		if(newPs == null || newPs.isEmpty()) {
			return false;
		}
		
		// Each position is wrapped in a one-element list, so three matches yield three separate
		// references of one span each.
		List<List<IHasPosition>> newRefs = new ArrayList<List<IHasPosition>>(newPs.size());
		for(IHasPosition newP : newPs) {
			newRefs.add(Collections.singletonList(newP));
		}
		ITiming editingTime = new Timing(start, "user");
		
		IModelChange change = new AddReferenceChange(newRefs, refDesc, editingTime);
		editor.getStoryModel().applyChange(source, change, false);
		
		return true;
	}
	
	/**
	 * Same as the other overload but with the referent already chosen, so no selection dialog is
	 * shown.
	 */
	public static boolean addByPattern(IStoryEditor editor, IDesc refDesc, Object source) {
		Date start = new Date();
		
		if(!ReferentRep.getInstance().isType(refDesc)) {
			return false;
		}
		IReferent ref = (IReferent)refDesc.getData();
		
		List<IHasPosition> newPs = ReferenceFinderDialog.open(editor, ref);
		if(newPs == null || newPs.isEmpty()) {
			return false;
		}
		
		List<List<IHasPosition>> newRefs = new ArrayList<List<IHasPosition>>(newPs.size());
		for(IHasPosition newP : newPs) {
			newRefs.add(Collections.singletonList(newP));
		}
		ITiming editingTime = new Timing(start, "user");
		
		IModelChange change = new AddReferenceChange(newRefs, refDesc, editingTime);
		editor.getStoryModel().applyChange(source, change, false);
		
		return true;
	}

}
