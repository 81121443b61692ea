package edu.mit.discourse.ui.dialogs;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.ui.label.CoreferenceLabelProvider;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collections;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick one of the coreferences of the story, or name a new one.
 */
public class CorefSelectionDialog extends ElementListSelectionDialog {

	/** The id of the button that names a new coreference. */
	public static final int NEW_ID = 1025;

	private final boolean allowNew;

	public CorefSelectionDialog(Shell parent, IStoryEditor editor, boolean allowNew) {
		super(parent, new CoreferenceLabelProvider(editor));
		this.allowNew = allowNew;
		setElements(editor.getStoryModel().getData().getDescriptions(CorefRep.getInstance()).toArray());
		setTitle("Select Coreference");
		setMessage("Select a coreference (* = any string, ? = any character):");
		setEmptyListMessage("(no coreferences)");
		setMultipleSelection(false);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (allowNew)
			createButton(parent, NEW_ID, "&New...", false);
		super.createButtonsForButtonBar(parent);
	}

	/**
	 * New asks for the name of the coreference, the filter text at first, and closes with it.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId != NEW_ID) {
			super.buttonPressed(buttonId);
			return;
		}
		InputDialog input = new InputDialog(getShell(), "New Coreference", "Name of the new coreference:",
				getFilter(), null);
		if (input.open() != Window.OK || input.getValue().trim().length() == 0)
			return;
		setResult(Collections.singletonList(input.getValue().trim()));
		setReturnCode(OK);
		close();
	}

	public static Object open(IStoryEditor editor, String title, String message, IHasPosition p) {
		return open(editor, title, message, p, true);
	}

	/**
	 * The chosen coreference description, the name of a new coreference (a String, only when
	 * allowed), or null if the user cancels. The coreferences at the position are selected first.
	 * 
	 * @param p the position of interest, or null
	 */
	public static Object open(IStoryEditor editor, String title, String message, IHasPosition p, boolean allowNew) {
		CorefSelectionDialog dialog = new CorefSelectionDialog(editor.getSite().getShell(), editor, allowNew);
		if (title != null)
			dialog.setTitle(title);
		if (message != null)
			dialog.setMessage(message);
		if (p != null) {
			IDescSet at = editor.getStoryModel().getData().getDescriptions(CorefRep.getInstance()).closedSet(p);
			if (!at.isEmpty())
				dialog.setInitialSelections(new Object[] { at.first() });
		}
		return dialog.open() == Window.OK ? dialog.getFirstResult() : null;
	}
}
