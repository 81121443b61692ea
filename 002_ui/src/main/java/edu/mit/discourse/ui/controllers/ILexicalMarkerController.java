package edu.mit.discourse.ui.controllers;

import edu.mit.parsing.ui.controllers.ISegmentSetController;

/**
 * The controller of a {@link edu.mit.discourse.ui.widgets.LexicalMarkerCaptureWidget}: it captures
 * the tokens of the lexical marker of a relation.
 */
public interface ILexicalMarkerController extends ISegmentSetController {
}
