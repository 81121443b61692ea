package edu.mit.story.ui.editor;

import edu.mit.story.core.model.IUndoableStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRepSupporter;

import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The Story Editor: a text editor on a story file, backed by a story model. It supports the
 * representations its model supports.
 */
public interface IStoryEditor extends ITextEditor, IRepSupporter {

	/**
	 * The story being edited.
	 */
	IUndoableStoryModel getStoryModel();

	/**
	 * The range of the text selected in the editor.
	 */
	IHasPosition getSelectedRange();
}
