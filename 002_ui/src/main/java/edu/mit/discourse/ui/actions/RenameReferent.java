/*
 * Asks for a new name for the referent selected in a tree and replaces its description with a
 * renamed copy. The action listens to the viewer's selection and is enabled only while the
 * selection yields a referent description. run reads the selection again, opens an input dialog
 * seeded with the old name and records the result as a model edit that supersedes the selected
 * description.
 */
package edu.mit.discourse.ui.actions;

import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.ui.actions.DescActionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Renames the referent selected in a tree, keeping its references.
 */
public class RenameReferent extends Action implements ISelectionChangedListener {

	private final IStoryEditor editor;
	private final TreeViewer viewer;

	public RenameReferent(IStoryEditor editor, TreeViewer viewer) {
		super("Re&name...");
		// Uses the workbench rename action and command ids, so the standard Rename command can
		// trigger this action.
		setId(ActionFactory.RENAME.getId());
		setActionDefinitionId(ActionFactory.RENAME.getCommandId());
		this.editor = editor;
		this.viewer = viewer;
		viewer.addSelectionChangedListener(this);
		// Called with null only to set the initial enabled state; the event argument is never
		// read.
		selectionChanged(null);
	}

	private IDesc getReferent() {
		return DescActionUtils.extractSingle(viewer.getSelection(), ReferentRep.getInstance());
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(getReferent() != null);
	}

	@Override
	public void run() {
		IDesc desc = getReferent();
		// The selection may have changed since enablement was last updated, so an empty result
		// here simply does nothing.
		if (desc == null)
			return;
		IReferent referent = (IReferent) desc.getData();
		InputDialog dialog = new InputDialog(viewer.getControl().getShell(), DiscourseUIMessages.DIALOG_RenameReferent_Title,
				DiscourseUIMessages.DIALOG_RenameReferent_Prompt, referent.getName(), new IInputValidator() {
					public String isValid(String newText) {
						// A non-null message keeps the dialog's OK button disabled; a name of only
						// spaces counts as empty.
						return newText.trim().length() == 0 ? "The name cannot be empty" : null;
					}
				});
		// Cancel, or a name equal to the old one after trimming, leaves the model alone; for
		// example old "Ann" and input " Ann " does nothing.
		if (dialog.open() != Window.OK || dialog.getValue().trim().equals(referent.getName()))
			return;
		// The existing references pass through unchanged and no new segments are added, so only
		// the name differs.
		Referent renamed = new Referent(dialog.getValue().trim(), referent.getReferences(),
				Collections.<List<ISegment>> emptyList());
		// Passing desc as the replaced description makes the edit swap it rather than add a second
		// referent.
		ChangeUtils.createModelEdit(this, editor.getStoryModel(), ReferentRep.getInstance(), renamed.calculatePosition(),
				renamed, new Timing("user", true), desc);
	}
}
