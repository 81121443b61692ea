/*
 * Undoable move of child to targetIndex under target. execute records child's current parent and
 * index before moving it through the viewer's callback, and undo moves it back there. Redo reruns
 * execute, so the place is recorded afresh.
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

public class ParseTreeMoveOperation extends AbstractOperation
{
	final ParseTreeEclipse parseTree;
	final ITree target;
	final ITree child;
	final int targetIndex;
	
	ITree parent;
	boolean result;
	int originalIndex;

	public ParseTreeMoveOperation(
			ParseTreeEclipse parseTree,
			ITree target,
			ITree child,
			int targetIndex)
	{
		super(ParsingMessages.OP_NAME_MoveNode);
		this.parseTree = parseTree;
		this.target = target;
		this.child = child;
		this.targetIndex = targetIndex;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		// child's place before the move, which undo puts it back to
		parent = child.getParent();
		// -1 when child has no parent, since then there is no list to find it in.
		originalIndex = parent == null ? -1 : parent.getChildren().indexOf(child);
		result = parseTree.callbackMove(target, child, targetIndex);
		// A false move is reported as CANCEL_STATUS.
		return result ? Status.OK_STATUS : Status.CANCEL_STATUS;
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
		// For example, child at index 2 under P and moved under Q is moved back by callbackMove(P,
		// child, 2).
		parseTree.callbackMove(parent, child, originalIndex);
		return Status.OK_STATUS;
	}
	
}
