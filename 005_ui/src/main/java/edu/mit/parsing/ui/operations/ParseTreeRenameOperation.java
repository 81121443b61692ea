/*
 * Undoable change of target's label to newName. execute saves the current label before renaming
 * through the viewer's callback, and undo renames back to it. Redo reruns execute, so the saved
 * label is read again.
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

public class ParseTreeRenameOperation extends AbstractOperation
{
	final ParseTreeEclipse parseTree;
	final ITree target;
	final String newName;
	
	boolean result;
	String oldName;

	public ParseTreeRenameOperation(ParseTreeEclipse parseTree, ITree target, String newName)
	{
		super(ParsingMessages.OP_NAME_RenameNode);
		this.parseTree = parseTree;
		this.target = target;
		this.newName = newName;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		// For example, a label NP renamed to VP saves NP here, and undo renames back to NP.
		oldName = target.getLabel();
		result = parseTree.callbackRename(target, newName);
		return result ? Status.OK_STATUS : Status.CANCEL_STATUS;
	}
	
	public boolean getResult()
	{
		return result;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException
	{
		// A failed rename back is reported as CANCEL_STATUS rather than OK.
		if (parseTree.callbackRename(target, oldName))
			return Status.OK_STATUS;
		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException
	{
		return execute(monitor, info);
	}
	
}
