package edu.mit.story.ui.widgets;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * An action bound to a push button: pressing the button runs the action, and the action is
 * enabled exactly when the button is, so a command bound to the action (through its action
 * definition id) follows the button. The text and tool tip are the action's own and leave the
 * button's untouched.
 */
public abstract class ButtonAction extends Action {

	protected final Button button;

	public ButtonAction(Button button) {
		if (button == null)
			throw new NullPointerException();
		this.button = button;
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				runWithEvent(event);
			}
		});
	}

	@Override
	public boolean isEnabled() {
		return !button.isDisposed() && button.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (!button.isDisposed())
			button.setEnabled(enabled);
		// Tells listeners such as a command handler.
		super.setEnabled(enabled);
	}
}
