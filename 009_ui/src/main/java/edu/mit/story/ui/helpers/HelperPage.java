package edu.mit.story.ui.helpers;

import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.Page;

/**
 * Base of the creator and details pages. Subclasses build their control in createControl and hand
 * it to {@link #setControl(Control)}.
 */
public abstract class HelperPage extends Page implements IHelperPage {

	private IStoryEditor editor;
	private Control control;

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	/**
	 * Called once, before createControl.
	 */
	public void setStoryEditor(IStoryEditor newEditor) {
		editor = newEditor;
	}

	public Control getControl() {
		return control;
	}

	protected void setControl(Control control) {
		this.control = control;
	}

	public void setFocus() {
		if (control != null && !control.isDisposed())
			control.setFocus();
	}

	/**
	 * Sets the margins of the layout to zero and returns it.
	 */
	protected static GridLayout zeroMargins(GridLayout layout) {
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}
}
