package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.story.ui.controllers.IAnnotationController;

/**
 * The controller of a {@link edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget}: it adds the
 * editor's selection to its set of segments, or takes it away.
 */
public interface ISegmentSetController extends IAnnotationController {

	ISegmentSetModel getModel();

	/**
	 * Adds the descriptions under the editor's selected range as a segment.
	 */
	void add();

	/**
	 * Takes the descriptions under the editor's selected range out of the segments.
	 */
	void subtract();

	void clear();
}
