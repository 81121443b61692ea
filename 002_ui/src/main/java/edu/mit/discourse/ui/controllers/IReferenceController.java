package edu.mit.discourse.ui.controllers;

import edu.mit.parsing.ui.controllers.ISegmentSetController;

/**
 * The controller of a {@link edu.mit.discourse.ui.widgets.ReferenceCaptureWidget}: it captures
 * the tokens of one reference of a referent.
 */
public interface IReferenceController extends ISegmentSetController {
}
