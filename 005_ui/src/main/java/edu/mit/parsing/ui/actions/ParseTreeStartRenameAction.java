package edu.mit.parsing.ui.actions;

import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;

/**
 * Action that starts renaming the currently selected tree
 * of the parse tree.
 * 
 */
public class ParseTreeStartRenameAction extends ParseTreeAction {

	public ParseTreeStartRenameAction() {
		super();
	}

	/**
	 * Constructs an action which uses the given components.
	 * 
	 * @param parseTree - this action's parse tree to operate on
	 * @param history - this action's operation history
	 * @param context - this action's undo context
	 */
	public ParseTreeStartRenameAction(final ParseTreeEclipse parseTree,
			final IOperationHistory history, final IUndoContext context) {
		super(parseTree, history, context);
	}

	@Override
	public void run() {
		// An action built with the default constructor has no parse tree until setParseTree is
		// called, and does nothing until then.
		if (fParseTree == null) return;
		
		// Renames whatever getSelectedTree returns; this action does not check what is selected.
		fParseTree.startRenameOperation(fParseTree.getSelectedTree());
	}
}
