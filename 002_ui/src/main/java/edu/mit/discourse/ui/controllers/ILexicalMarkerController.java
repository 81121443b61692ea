package edu.mit.discourse.ui.controllers;

import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.parsing.ui.controllers.ISegmentSetController;

/**
 * The controller of a {@link edu.mit.discourse.ui.widgets.LexicalMarkerCaptureWidget}: it captures
 * the tokens of the lexical marker of a relation and sets its type.
 */
public interface ILexicalMarkerController extends ISegmentSetController {

	/**
	 * Makes the marker explicit, implicit with the given text, or null.
	 */
	void setType(ILexicalMarker.Type type, String implicitMarker);
}
