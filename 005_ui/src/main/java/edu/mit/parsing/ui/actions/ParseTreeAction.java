package edu.mit.parsing.ui.actions;

import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.Tree;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.Action;

/**
 * Base action for all actions which rely on a parse tree and an operation
 * history for their behavior.
 * 
 */
public abstract class ParseTreeAction extends Action {

	/** this action's parse tree to operate on */
	ParseTreeEclipse	fParseTree = null;
	/** this action's operation history to use */
	IOperationHistory fHistory = null;
	/** this action's undo context */
	IUndoContext		fContext = null;
	/** the node last copied or cut, shared by the actions of every parse tree */
	static ITree		fClipboard = null;

	// ========================================================================
	// Constructors
	// ========================================================================
	
	/**
	 * Default constructor.
	 * 
	 */
	public ParseTreeAction() {
	}
	
	/**
	 * Constructs an action which uses the given components.
	 * 
	 * @param parseTree - this action's parse tree to operate on
	 * @param history - this action's operation history
	 * @param context - this action's undo context
	 */
	public ParseTreeAction(final ParseTreeEclipse parseTree,
			final IOperationHistory history, final IUndoContext context) {
		super();
		
		// These go through the setters, which accept null; subclasses must check fParseTree before
		// using it.
		setParseTree(parseTree);
		setOperationHistory(history);
		setUndoContext(context);
	}

	// ========================================================================
	// Public Methods
	// ========================================================================
	
	/**
	 * @param parseTree the parse tree to set
	 */
	public void setParseTree(ParseTreeEclipse parseTree) {
		// The fields are package-private, so subclasses read them directly; the default
		// constructor leaves all three null until these setters are called.
		fParseTree = parseTree;
	}

	/**
	 * @param history the operation history to set
	 */
	public void setOperationHistory(final IOperationHistory history) {
		fHistory = history;
	}

	/**
	 * @param context the undo context to set
	 */
	public void setUndoContext(IUndoContext context) {
		fContext = context;
	}

	/**
	 * @return a copy of the node and its subtree, in no tree
	 */
	static ITree copy(final ITree node) {
		return node.isLeaf() ? new Tree(node.getLabel(), node.getToken())
				: new Tree(node.getLabel(), node.getChildren(), true);
	}
}
