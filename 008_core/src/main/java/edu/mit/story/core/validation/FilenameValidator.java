/*
 * Rejects null or empty filenames, and strings that an Eclipse Path reports as invalid, returning
 * one of two shared error messages.
 */
package edu.mit.story.core.validation;

import edu.mit.story.core.StoryMessages;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * FilenameValidator
 *
 */
public class FilenameValidator extends BaseValidator<String> {

	/*
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	public IMessageProvider validate(String filename) {
		// The non-short-circuit | does not throw here, because "".equals(null) is simply false.
		if ((null == filename) | ("".equals(filename)))
			return emptyFilename;

		// isValidPath checks only the argument string; the empty Path instance just gives access
		// to it.
		if (!(new Path("").isValidPath(filename)))
			return invalidFilename;
		
		return null;
	}

	public static final IMessageProvider emptyFilename = new Message(StoryMessages.MSG_FilenameIsEmpty, IMessageProvider.ERROR);
	public static final IMessageProvider invalidFilename = new Message(StoryMessages.MSG_FilenameIsInvalid, IMessageProvider.ERROR);
	
}
