/*
 * Creates a new referent from the tokens under the editor selection. canCreateReferent decides
 * whether this is allowed and createReferent applies the CreateReferentChange; both are static so
 * other code can reuse them, and run calls them in that order, beeping when the check fails. The
 * editor comes from setActivePart, and the action is enabled only while its model supports
 * referents.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.CreateReferentChange;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CreateReferentDelegate extends AbstractDelegate {

	IStoryEditor currentEditor;

	public void init(IAction action) {
		action.setDisabledImageDescriptor(DiscourseUIPlugin.getDefault().getImageRegistry().getDescriptor("dtool16/create_referent.gif"));
	}

	public void run(IAction action) {
		if(canCreateReferent(currentEditor)) {
			createReferent(this, currentEditor);
		} else {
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
	
	/**
	 * Requires referent support, at least one selected token, and no existing reference at the
	 * tokens' position.
	 */
	public static boolean canCreateReferent(IStoryEditor editor) {
		IHasPosition p = editor.getSelectedRange();
		IStoryData data = editor.getStoryModel().getData();
		
		if(!data.supports(ReferentRep.getInstance())) {
			return false;
		}

		// make sure there is at least one token
		IDescSet tokens = ParsingUtils.getTokens(p, data);
		if(tokens.isEmpty()) {
			return false;
		}

		// make sure there isn't a reference already in the model that has the same position
		p = new SimplePosition((IHasPosition) tokens);
		if(Referent.isReferenceInModel(p, data) == null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Unlike canCreateReferent it does not look for an existing reference, so callers that need
	 * that rule must check first, as run does.
	 */
	public static boolean createReferent(Object source, IStoryEditor editor) {
		// create the timing
		ITiming timing = new Timing("user", true);

		if(editor == null) {
			return false;
		}
		IHasPosition p = editor.getSelectedRange();
		IMutableStoryModel model = editor.getStoryModel();
		
		if(!model.supports(ReferentRep.getInstance())) {
			return false;
		}

		// make sure there is at least one token
		IDescSet tokens = ParsingUtils.getTokens(p, model.getData());
		if(tokens.isEmpty()) {
			return false;
		}

		// create the change
		model.applyChange(source, new CreateReferentChange(null, tokens, timing), false);
		return true;
	}
	
}
