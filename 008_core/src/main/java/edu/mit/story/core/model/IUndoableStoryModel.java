package edu.mit.story.core.model;

import org.eclipse.core.commands.operations.IUndoContext;

/**
 * A story model whose changes are recorded in the workbench's undo history.
 */
public interface IUndoableStoryModel extends IMutableStoryModel {

	IUndoContext getUndoContext();

	boolean isIgnoringChanges();

	void setIgnoreChanges(boolean value);
}
