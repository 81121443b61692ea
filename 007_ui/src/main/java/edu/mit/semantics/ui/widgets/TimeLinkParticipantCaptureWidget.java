/*
 * Capture widget for one participant of a time link, created with no style bits, that shows the
 * captured descriptor through the time-link terminus display text.
 */
package edu.mit.semantics.ui.widgets;

import edu.mit.semantics.ui.label.TimeLinkTerminusDisplayText;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.widgets.DescCaptureWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TimeLinkParticipantCaptureWidget extends DescCaptureWidget<IDescController<?>> {

    public TimeLinkParticipantCaptureWidget(Composite parent, IDescController<?> controller) {
        super(parent, SWT.NONE, controller, TimeLinkTerminusDisplayText.getInstance());
    }
}
