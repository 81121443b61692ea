package edu.mit.parsing.ui.actions;

import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;

/**
 * Delete action for the parse tree: the selected node goes, its
 * children taking its place.
 * 
 */
public class ParseTreeDeleteAction extends ParseTreeAction {

	/**
	 * Leaves the parse tree, history and context null; they can be supplied later through the
	 * ParseTreeAction setters.
	 */
	public ParseTreeDeleteAction() {
		super();
	}

	/**
	 * Constructs an action which uses the given components.
	 * 
	 * @param parseTree - this action's parse tree to operate on
	 * @param history - this action's operation history
	 * @param context - this action's undo context
	 */
	public ParseTreeDeleteAction(final ParseTreeEclipse parseTree,
			final IOperationHistory history, final IUndoContext context) {
		super(parseTree, history, context);
	}

	@Override
	public void run() {
		if (fParseTree == null || fParseTree.getSelectedTree() == null) return;
		
		fParseTree.delete(fParseTree.getSelectedTree());
	}

}
