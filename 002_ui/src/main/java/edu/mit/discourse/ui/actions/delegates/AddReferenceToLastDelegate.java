/*
 * Adds the selected tokens as a new reference to the most recently added referent. The delegate
 * listens to the active editor's story model, and modelChanged keeps lastEntity pointing at the
 * referent added by the last referent change, or null when that is ambiguous or removed;
 * updateAction then names that referent in the action's label. setActivePart moves the listener
 * from the old editor's model to the new one, so only the current model feeds lastEntity.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.AddReferenceChange;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.actions.ReferentActionUtils;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.Flag;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class AddReferenceToLastDelegate extends AbstractDelegate implements IModelListener {

	IStoryEditor editor;

	/**
	 * Referent description that run attaches references to; null when no single target is known.
	 */
	IDesc lastEntity;

	public void init(IAction action) {
		action.setDisabledImageDescriptor(DiscourseUIPlugin.getDefault().getImageRegistry().getDescriptor("dtool16/add_ref_to_last.gif"));
	}

	public void run(IAction action) {
		// The short-circuit means doRun is never reached when ReferentActionUtils rejects the
		// current target and editor.
		if(!ReferentActionUtils.canAddReferenceTo(lastEntity, editor) || !doRun()) {
			PlatformUI.getWorkbench().getDisplay().beep();
		}
	}

	protected boolean doRun() {
		// create the timing
		ITiming timing = new Timing("user", true);

		if(!editor.getStoryModel().supports(ReferentRep.getInstance())) {
			return false;
		}
		
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		if(tokens.isEmpty()) {
			return false;
		}
		
		// Tokens that already form a reference are refused instead of being referenced twice.
		IDesc existingRef = Referent.isReferenceInModel(tokens, editor.getStoryModel().getData());
		if(existingRef != null) {
			return false;
		}
		
		editor.getStoryModel().applyChange(this, new AddReferenceChange(tokens, lastEntity, timing), false);
		
		return true;
	}

	public void setActivePart(IWorkbenchPart activePart) {
		// Detaching from the old model first stops it from calling modelChanged after the editor
		// has changed.
		if(editor != null) {
			IStoryModel model = editor.getStoryModel();
			if(model != null) {
				model.removeModelListener(this);
			}
		}
		editor = StoryEditorUtils.extractStoryEditor(activePart);
		if(editor != null) {
			editor.getStoryModel().addModelListener(this);
		}
	}

	public void updateAction(IAction action) {
		if(lastEntity == null) {
			action.setEnabled(false);
			action.setText("Add Reference to Last");
			return;
		}
		
		if(editor == null) {
			action.setEnabled(false);
			return;
		}
		if(!editor.getStoryModel().supports(ReferentRep.getInstance())) {
			action.setEnabled(false);
			return;
		}
		
		IReferent ref = (IReferent)lastEntity.getData();
		String name = ref.getName();
		// Names longer than 13 characters are cut to 10 plus an ellipsis, e.g. 'the old fisherman'
		// becomes 'the old fi...', so the shown name never exceeds 13 characters.
		if(name.length() > 13) {
			name = name.substring(0, 10) + "...";
		}
		action.setText("Add Reference to '" + name + "'");
		
		action.setEnabled(true);
	}

	public void modelChanged(StoryChangeEvent e) {
		Change change = e.getChange(ReferentRep.getInstance());
		// Changes with no referent part leave lastEntity as it is.
		if(change == null) {
			return;
		}
		// An edit of the text adds no referent: the last one is followed by its id.
		if(e.affects(CharRep.getInstance())) {
			lastEntity = lastEntity == null ? null : e.provider.getData().getDescription(lastEntity.getID());
			update();
			return;
		}

		IDesc result = lastEntity;
		IHasPositionSet<IDesc> descs = change.getChanges(Flag.DESC_REMOVED);
		// Removal of the last referent clears the target before additions are checked.
		if(descs != null && descs.contains(lastEntity)) {
			result = null;
		}

		Set<IDesc> changed = new HashSet<IDesc>();
		descs = change.getChanges(Flag.DESC_ADDED);
		if(descs != null) {
			changed.addAll(descs);
		}

		// Exactly one added referent becomes the new target; two or more make the target
		// ambiguous, so it is cleared, and none keeps the current one.
		if(changed.size() == 1) {
			result = changed.iterator().next();
		} else if(changed.size() > 1) {
			result = null;
		}

		lastEntity = result;
		
		update();
	}

}
