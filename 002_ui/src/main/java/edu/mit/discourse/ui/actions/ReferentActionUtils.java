package edu.mit.discourse.ui.actions;

import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.AddReferenceChange;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.osgi.util.NLS;

/**
 * Actions on the referents of a Story Editor.
 */
public final class ReferentActionUtils {

	private ReferentActionUtils() {
	}

	/**
	 * Whether the selected tokens can become a reference of the referent: the editor's story
	 * holds the referent description.
	 */
	public static boolean canAddReferenceTo(IDesc referent, IStoryEditor editor) {
		return editor != null && ReferentRep.getInstance().isType(referent)
				&& editor.getStoryModel().supports(ReferentRep.getInstance())
				&& editor.getStoryModel().getData().getDescription(referent.getID()) != null;
	}

	/**
	 * Adds the selected tokens as a reference of a referent the user picks; false if there are no
	 * tokens, they are a reference already, or the user cancels.
	 */
	public static boolean addReference(Object source, IStoryEditor editor) {
		if (editor == null || !editor.getStoryModel().supports(ReferentRep.getInstance()))
			return false;
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		if (tokens.isEmpty() || Referent.isReferenceInModel(tokens, editor.getStoryModel().getData()) != null)
			return false;
		String text = TextRep.getPrettyText(tokens, editor.getStoryModel().getData());
		IDesc referent = ReferentSelectionDialog.open(editor, null, NLS.bind(DiscourseUIMessages.MSG_SelectReferent, text));
		if (!canAddReferenceTo(referent, editor))
			return false;
		editor.getStoryModel().applyChange(source, new AddReferenceChange(tokens, referent, new Timing("user", true)),
				false);
		return true;
	}
}
