package edu.mit.discourse.ui.dialogs;

import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.label.ReferentLabelProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick one of the referents of the story, filtered by name.
 */
public class ReferentSelectionDialog extends ElementListSelectionDialog {

	public ReferentSelectionDialog(Shell parent, IStoryEditor editor) {
		super(parent, new ReferentLabelProvider(editor));
		setElements(editor.getStoryModel().getData().getDescriptions(ReferentRep.getInstance()).toArray());
		setTitle(DiscourseUIMessages.DIALOG_SelectReferent_Title);
		setMessage(DiscourseUIMessages.DIALOG_SelectReferent_Prompt);
		setEmptyListMessage(DiscourseUIMessages.MSG_NoReferents);
		setMultipleSelection(false);
	}

	public static IDesc open(IStoryEditor editor) {
		return open(editor, null, null);
	}

	/**
	 * The chosen referent description, or null if the user cancels.
	 * 
	 * @param title null for the default
	 * @param message null for the default
	 */
	public static IDesc open(IStoryEditor editor, String title, String message) {
		ReferentSelectionDialog dialog = new ReferentSelectionDialog(editor.getSite().getShell(), editor);
		if (title != null)
			dialog.setTitle(title);
		if (message != null)
			dialog.setMessage(message);
		return dialog.open() == Window.OK ? (IDesc) dialog.getFirstResult() : null;
	}
}
