package edu.mit.story.ui.validation;

import edu.mit.story.core.property.IConfiguration;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Control;

/**
 * A widget that edits a configuration; its message tells whether the values are valid.
 */
public interface IConfigurationWidget extends IMessageProvider {

	Control getControl();

	/**
	 * The configuration, with the values the user entered.
	 */
	IConfiguration getConfiguration();
}
