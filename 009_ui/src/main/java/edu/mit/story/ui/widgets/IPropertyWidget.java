package edu.mit.story.ui.widgets;

import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IPropertyDescriptor;

import org.eclipse.swt.widgets.Control;

/**
 * A widget that edits the value of one property, and the configuration of the chosen item when the
 * property is configurable. Its message is that of the property's validator.
 */
public interface IPropertyWidget extends INotifyingMessageProvider {

	IPropertyDescriptor getPropertyDescriptor();

	Control getControl();

	String getValue();

	void setValue(String value);

	/**
	 * The configuration of the chosen item, or null.
	 */
	IConfiguration getConfiguration();
}
