/*
 * Undoable removal of one node from the viewer's tree. execute saves the node's parent and a copy
 * of its children, then deletes the node through the viewer's callback and keeps the returned
 * index. Undo reinserts the node at that index and moves the saved children back under it in
 * order. Redo reruns execute, so this state is saved afresh each time.
 */
package edu.mit.parsing.ui.operations;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable operation for removing target from the viewer's tree, named with the DeleteNode label
 * in the operation history. The target's children take its place; undo puts them back under it.
 */
public class ParseTreeDeleteOperation extends AbstractOperation
{
	final ParseTreeEclipse parseTree;
	final ITree target;
	ITree parent;
	List<ITree> children;
	int result;

	public ParseTreeDeleteOperation(ParseTreeEclipse parseTree, ITree target)
	{
		super(ParsingMessages.OP_NAME_DeleteNode);
		this.parseTree = parseTree;
		this.target = target;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		parent = target.getParent();
		// Copied before the delete moves these children out of target.
		children = new ArrayList<ITree>(target.getChildren());
		// Negative means failure (CANCEL_STATUS); otherwise it is the index that undo reinserts
		// at.
		result = parseTree.callbackDelete(target);
		return result < 0 ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}
	
	public int getResult()
	{
		return result;
	}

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
		parseTree.callbackInsert(parent, target, result, true);
		// Saved children [a, b] give a at index 0 and b at index 1.
		for (int i = 0; i < children.size(); i++)
			parseTree.callbackMove(target, children.get(i), i);
		return Status.OK_STATUS;
	}
	
}
