package edu.mit.story.ui.editor;

/**
 * Something that works on a Story Editor.
 */
public interface IHasStoryEditor {

	IStoryEditor getStoryEditor();
}
