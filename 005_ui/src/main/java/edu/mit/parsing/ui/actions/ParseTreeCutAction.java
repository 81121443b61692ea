package edu.mit.parsing.ui.actions;

import edu.mit.parsing.ui.operations.ParseTreeCutOperation;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;

/**
 * Cut action for the parse tree: the selected node and its subtree
 * leave the tree, undoably, and become the node to paste.
 * 
 */
public class ParseTreeCutAction extends ParseTreeAction {

	/**
	 * Leaves the parse tree, history and context null; they can be supplied later through the
	 * ParseTreeAction setters.
	 */
	public ParseTreeCutAction() {
		super();
	}

	/**
	 * Constructs an action which uses the given components.
	 * 
	 * @param parseTree - this action's parse tree to operate on
	 * @param history - this action's operation history
	 * @param context - this action's undo context
	 */
	public ParseTreeCutAction(final ParseTreeEclipse parseTree,
			final IOperationHistory history, final IUndoContext context) {
		super(parseTree, history, context);
	}

	@Override
	public void run() {
		if (fParseTree == null || fParseTree.getSelectedTree() == null) return;
		
		final ParseTreeCutOperation operation = new ParseTreeCutOperation(
				fParseTree, fParseTree.getSelectedTree());
		operation.addContext(fContext);
		try {
			fHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		if (operation.getResult() != null) fClipboard = operation.getResult();
	}

}
