/*
 * Lets the user attach a referent property to the tokens under the editor selection. It collects
 * the selected tokens, asks for a referent in a dialog, wraps both in a ReferentProperty of
 * unknown type, and adds that to the story model as a new description marked as user-made. The
 * editor field is set by setActivePart and cleared on dispose, and both run and updateAction read
 * it, so setActivePart must have supplied a story editor first.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.refprops.ReferentProperty;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import java.util.Collections;

import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/** An action that attaches a referent property to the selected tokens. */
public class AddPropertyDelegate extends AbstractDelegate {

	//~ Instance fields ....................................................................................................................................

	IStoryEditor editor;

	//~ Methods ............................................................................................................................................

	public void init(IAction action) {}

	/**
	 * Beeps only when doRun reports failure; a cancelled dialog counts as success, so it stays
	 * silent.
	 */
	public void run(IAction action) {
		if(!doRun()) {
			PlatformUI.getWorkbench().getDisplay().beep();
		}
	}

	protected boolean doRun() {
		// Fails early when the model cannot hold referent properties, before any dialog is shown.
		if(!editor.getStoryModel().supports(RefPropRep.getInstance())) {
			return false;
		}
		
		// get the tokens
		IDescSet tokens = ParsingUtils.getTokens(editor.getSelectedRange(), editor.getStoryModel().getData());
		// A selection that covers no token leaves nothing to attach the property to.
		if(tokens.isEmpty()) {
			return false;
		}

		// ask the user to pick a referent
		String tokenText = TextRep.getPrettyText(tokens, editor.getStoryModel().getData());
		String message = NLS.bind(DiscourseUIMessages.MSG_SelectReferent, tokenText);
		IDesc referent = ReferentSelectionDialog.open(editor, null, message);
		// Cancelling the selection returns true so run does not beep for a deliberate cancel.
		if(referent == null) {
			return true;
		}
		
		// create a reference property and describe it
		IReferentProperty prop = new ReferentProperty(PropertyType.UNKNOWN, referent, Collections.singleton(new Segment(tokens, TokenRep.getInstance(), editor.getStoryModel().getData())));
		// The description is placed at the position the property computes from its single segment.
		IHasPosition p = prop.calculatePosition();

		// create the description and apply the change
		long id = editor.getStoryModel().getNextID();
		IDesc desc = new Desc(id, RefPropRep.getInstance(), p, prop, null);
		// Origin and timing metadata both point back at the new description, marking it as entered
		// by the user.
		desc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		desc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), desc, new Timing("user", true)));
		// The delegate itself is passed as the change source.
		editor.getStoryModel().applyChange(this, new AddDescriptionsChange(desc), false);
		
		return true;
	}

	public void setActivePart(IWorkbenchPart activePart) {
		editor = StoryEditorUtils.extractStoryEditor(activePart);
	}

	public void updateAction(IAction action) {
		// Enabled only with a story editor whose model supports referent properties; doRun repeats
		// the support check at run time.
		boolean enabled = (editor != null && editor.getStoryModel().supports(RefPropRep.getInstance()));
		action.setEnabled(enabled);
	}
	
	@Override
	public void dispose() {
		editor = null;
		super.dispose();
	}
	
}
