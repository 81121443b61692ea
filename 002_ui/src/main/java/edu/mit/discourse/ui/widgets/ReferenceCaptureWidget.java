/*
 * Specialises the segment-set capture widget to reference controllers without adding any behaviour
 * of its own.
 */
package edu.mit.discourse.ui.widgets;

import edu.mit.discourse.ui.controllers.IReferenceController;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;

import org.eclipse.swt.widgets.Composite;

public class ReferenceCaptureWidget<C extends IReferenceController> extends SegmentSetCaptureWidget<C> {
	
	public ReferenceCaptureWidget(Composite parent, int style, C controller) {
		super(parent, style, controller);
	}
	
}
