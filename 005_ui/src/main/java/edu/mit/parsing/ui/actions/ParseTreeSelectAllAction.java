package edu.mit.parsing.ui.actions;

import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;

/**
 * Select all action.
 * Selects the whole parse tree.
 * 
 */
public class ParseTreeSelectAllAction extends ParseTreeAction {

	public ParseTreeSelectAllAction() {
		super();
	}

	/**
	 * Constructs an action which uses the given components.
	 * 
	 * @param parseTree - this action's parse tree to operate on
	 * @param history - this action's operation history
	 * @param context - this action's undo context
	 */
	public ParseTreeSelectAllAction(final ParseTreeEclipse parseTree,
			final IOperationHistory history, final IUndoContext context) {
		super(parseTree, history, context);
	}

	@Override
	public void run() {
		// An action built with the default constructor has no parse tree until setParseTree is
		// called, and does nothing until then.
		if (fParseTree == null) return;
		
		// select the whole tree
		fParseTree.setSelectedTree(fParseTree.getTree());
	}

}
