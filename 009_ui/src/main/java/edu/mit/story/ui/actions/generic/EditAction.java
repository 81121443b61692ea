package edu.mit.story.ui.actions.generic;

import edu.mit.story.ui.items.CommandHooks;

import org.eclipse.jface.action.Action;

/**
 * An Edit action bound to the story Edit command; subclasses edit in {@link #doEdit()}.
 */
public abstract class EditAction extends Action {

	public EditAction() {
		super("&Edit");
		setActionDefinitionId(CommandHooks.EDIT_COMMAND_ID);
		setToolTipText("Edit");
	}

	protected abstract void doEdit();

	@Override
	public void run() {
		doEdit();
	}
}
