package edu.mit.story.ui.controllers;

import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IHasStoryEditor;

import java.util.Collection;

/**
 * A controller of a capture widget whose model the Story Editor can show as annotations of one
 * type (see {@link edu.mit.story.ui.widgets.AnnotationWidget}).
 */
public interface IAnnotationController extends IHasStoryEditor {

	/**
	 * The id of the annotation type that marks the model, e.g.
	 * "edu.mit.story.ui.annotation.target1".
	 */
	String getAnnotationType();

	/**
	 * The regions of the text the model covers now; empty when it is cleared. Regions with a
	 * negative offset are left out.
	 */
	Collection<? extends IHasPosition> getAnnotatedRegions();
}
