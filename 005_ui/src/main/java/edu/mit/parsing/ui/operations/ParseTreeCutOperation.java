package edu.mit.parsing.ui.operations;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable operation named with the CutNode label in the operation history. It takes the node
 * out of the tree with its subtree, which it gives as its result; undo puts it back.
 */
public class ParseTreeCutOperation extends AbstractOperation
{
	final ParseTreeEclipse parseTree;
	final ITree node;
	ITree parentNode;
	ITree result;
	
	int index;

	public ParseTreeCutOperation(ParseTreeEclipse parseTree, ITree node)
	{
		super(ParsingMessages.OP_NAME_CutNode);
		this.parseTree = parseTree;
		this.node = node;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		parentNode = node.getParent();
		index = parseTree.cut(node);
		result = index < 0 ? null : node;
		return result == null ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}
	
	/**
	 * The cut node, or null if it could not be cut.
	 */
	public ITree getResult()
	{
		return result;
	}
	
	/**
	 * Redo runs execute again with the same viewer and node, so execute has to work a second time
	 * after an undo.
	 */
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException
	{
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException
	{
		parseTree.callbackInsert(parentNode, node, index, true);
		return Status.OK_STATUS;
	}
	
}
