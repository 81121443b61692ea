package edu.mit.story.ui.controllers;

import edu.mit.story.core.datamodel.IDescModel;

/**
 * The controller of a {@link edu.mit.story.ui.widgets.DescCaptureWidget}: it holds the model of
 * the description the widget captures from the Story Editor.
 */
public interface IDescController<M extends IDescModel> extends IAnnotationController {

	M getDescModel();
}
