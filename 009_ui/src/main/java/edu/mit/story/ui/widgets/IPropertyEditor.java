package edu.mit.story.ui.widgets;

import org.eclipse.swt.widgets.Control;

/**
 * The control that edits the value of a property in a {@link IPropertyWidget}.
 */
public interface IPropertyEditor {

	Control getControl();

	String getValue();

	void setValue(String value);
}
