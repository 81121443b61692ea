package edu.mit.parsing.ui.actions;

import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.ui.operations.ParseTreeInsertOperation;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Paste action for the parse tree: a copy of the node last copied or
 * cut becomes the last child of the selected inner node, undoably.
 * 
 */
public class ParseTreePasteAction extends ParseTreeAction {

	/**
	 * Leaves the parse tree, history and context null; they can be supplied later through the
	 * ParseTreeAction setters.
	 */
	public ParseTreePasteAction() {
		super();
	}

	/**
	 * Constructs an action which uses the given components.
	 * 
	 * @param parseTree - this action's parse tree to operate on
	 * @param history - this action's operation history
	 * @param context - this action's undo context
	 */
	public ParseTreePasteAction(final ParseTreeEclipse parseTree,
			final IOperationHistory history, final IUndoContext context) {
		super(parseTree, history, context);
	}

	@Override
	public void run() {
		final ParseTreeEclipse parseTree = fParseTree;
		if (parseTree == null || fClipboard == null) return;
		final ITree target = parseTree.getSelectedTree();
		if (target == null || target.isLeaf()) return;
		
		final ITree child = copy(fClipboard);
		final ParseTreeInsertOperation operation = new ParseTreeInsertOperation(
				parseTree, target, child, target.getChildren().size(), true) {
			// the pasted subtree leaves whole
			@Override
			public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
				parseTree.cut(child);
				return Status.OK_STATUS;
			}
		};
		operation.addContext(fContext);
		try {
			fHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
