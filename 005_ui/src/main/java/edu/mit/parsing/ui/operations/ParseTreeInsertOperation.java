/*
 * Undoable insertion of child under target at targetIndex, with pushSideways passed unchanged to
 * the viewer. execute inserts through the viewer's callback, and undo deletes child again; redo
 * reruns execute. The history label is InsertNode unless the longer constructor is given another.
 */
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
 * Use to insert a new node below the target result.
 * Everything will be set up already.
 */
public class ParseTreeInsertOperation extends AbstractOperation
{
	final ParseTreeEclipse parseTree;
	final ITree target;
	final ITree child;
	final int targetIndex;
	final boolean pushSideways;
	
	/**
	 * Whether the last execute's insert succeeded, read by the viewer through getResult.
	 */
	boolean result;
	
	public ParseTreeInsertOperation(
		ParseTreeEclipse parseTree,
		ITree target,
		ITree child,
		int targetIndex,
		boolean pushSideways)
	{
		this(ParsingMessages.OP_NAME_InsertNode, parseTree, target, child, targetIndex, pushSideways);
	}
	
	public ParseTreeInsertOperation(
			String name,
			ParseTreeEclipse parseTree, 
			ITree target, 
			ITree child, 
			int targetIndex,
			boolean pushSideways)
	{
		super(name);
		this.parseTree = parseTree;
		this.target = target;
		this.child = child;
		this.targetIndex = targetIndex;
		this.pushSideways = pushSideways;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		result = parseTree.callbackInsert(target, child, targetIndex, pushSideways);
		// OK even when the insert fails; the failure shows only in getResult.
		return Status.OK_STATUS;
	}
	
	public boolean getResult()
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
		// Removed through the viewer's delete callback, not through the history, so undo records
		// no new operation.
		parseTree.callbackDelete(child);
		return Status.OK_STATUS;
	}
	
}
