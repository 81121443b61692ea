package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.story.ui.controllers.IAnnotationController;

/**
 * The controller of a {@link edu.mit.parsing.ui.widgets.SegmentCaptureWidget}: it captures a run
 * of descriptions from the Story Editor's selection into its segment model, and steps the bounds
 * of that run one description at a time.
 */
public interface ISegmentController extends IAnnotationController {

	ISegmentModel getModel();

	/**
	 * Takes the descriptions under the editor's selected range.
	 */
	void capture();

	void clear();

	/**
	 * Moves the left bound to the next description, unless the run would become empty.
	 */
	void nextLeft();

	/**
	 * Moves the left bound to the previous description, if there is one.
	 */
	void previousLeft();

	/**
	 * Moves the right bound to the next description, if there is one.
	 */
	void nextRight();

	/**
	 * Moves the right bound to the previous description, unless the run would become empty.
	 */
	void previousRight();
}
