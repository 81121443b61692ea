/*
 * Viewer whose edit methods each wrap the edit in an operation, add it to the undo context and run
 * it through the operation history, then return the operation's result. The operations do the real
 * edit by calling back into the callback methods, which go straight to the base viewer. Calling
 * the overridden methods from an operation would build a new operation each time, without end.
 * Undo and redo thus act through the same callbacks.
 */
package edu.mit.parsing.ui.viewers;

import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.ui.operations.ParseTreeDeleteOperation;
import edu.mit.parsing.ui.operations.ParseTreeInsertOperation;
import edu.mit.parsing.ui.operations.ParseTreeMoveOperation;
import edu.mit.parsing.ui.operations.ParseTreeRenameOperation;
import edu.mit.story.core.util.Debug;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.swt.widgets.Composite;

// This class masquerades functionality with the command (acting like
// an MVC controller.)  That way, the intermediate messy combination of
// command and viewer is abstracted away from the viewer.
public class ParseTreeEclipse extends ParseTreeSelectableViewer
{
	/**
	 * Both come from the constructor and are used by every operation this viewer runs.
	 */
	IOperationHistory operationHistory;
	IUndoContext undoContext;

	public ParseTreeEclipse(Composite parent, int style, IOperationHistory history, IUndoContext undoContext)
	{
		super(parent, style);
		operationHistory = history;
		this.undoContext = undoContext;
	}
	
	@Override
	public boolean insert(ITree target, ITree child, int targetIndex, boolean pushSideways)
	{
		ParseTreeInsertOperation operation = new ParseTreeInsertOperation(
				this,
				target,
				child,
				targetIndex,
				pushSideways);
			operation.addContext(undoContext);
			
			try
			{
				operationHistory.execute(operation, null, null);
			}
			catch (ExecutionException e)
			{
				// The exception is printed, not rethrown, so callers see only what getResult
				// holds.
				e.printStackTrace();
			}
			
		// True only when the insert callback succeeded during execute.
		return operation.getResult();
	}
	
	@Override
	public boolean move(ITree target, ITree child, int targetIndex)
	{
		ParseTreeMoveOperation operation
		= new ParseTreeMoveOperation(this, target, child, targetIndex);
		Debug.out("Using undo context: " + undoContext);
		operation.addContext(undoContext);
		
		try
		{
			operationHistory.execute(operation, null, null);
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		
		return operation.getResult();
	}
	
	@Override
	public int delete(ITree node)
	{
		ParseTreeDeleteOperation operation = new ParseTreeDeleteOperation(this, node);
		operation.addContext(undoContext);
		
		try
		{
			operationHistory.execute(operation, null, null);
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		
		// The index from the delete callback, negative on failure.
		return operation.getResult();
	}
	
	@Override
	public boolean rename(ITree target, String newName)
	{
		ParseTreeRenameOperation operation = new ParseTreeRenameOperation(this, target, newName);
		operation.addContext(undoContext);
		
		try
		{
			operationHistory.execute(operation, null, null);
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		
		return operation.getResult();
	}
	
	// Callbacks
	public boolean callbackInsert(ITree parent, ITree child, int index, boolean pushSideways)
	{
		// Bypasses insert above, so no operation is recorded; the operations use these callbacks
		// to make the real change.
		return super.insert(parent, child, index, pushSideways);
	}
	
	public boolean callbackMove(ITree target, ITree node, int index)
	{
		return super.move(target, node, index);
	}
	
	public int callbackDelete(ITree node)
	{
		return super.delete(node);
	}
	
	public boolean callbackRename(ITree node, String newName)
	{
		return super.rename(node, newName);
	}
	
}
