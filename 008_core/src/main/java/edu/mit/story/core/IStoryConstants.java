/*
 * Holds validation messages that validators share, each carrying the text and an error severity.
 */
package edu.mit.story.core;

import edu.mit.story.core.util.IConstants;
import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Messages shared by the validators.
 */
public interface IStoryConstants extends IConstants {

	/**
	 * For a value that was given but failed validation.
	 */
	Message invalidValue = new Message("The value is not valid", IMessageProvider.ERROR);

	/**
	 * For a field that needs a value but has none.
	 */
	Message noNullValues = new Message("A value must be given", IMessageProvider.ERROR);
}
