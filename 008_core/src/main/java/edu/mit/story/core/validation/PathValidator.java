/*
 * Rejects null or empty paths with one shared message, and strings that an Eclipse Path reports as
 * invalid with another. It returns Message, so subclasses can chain through super.validate.
 */
package edu.mit.story.core.validation;

import edu.mit.story.core.StoryMessages;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;

public class PathValidator extends BaseValidator<String> {

	public Message validate(String pathString) {
		if (null == pathString)
			return emptyPath;
		if (pathString.equals(""))
			return emptyPath;
		if (!(new Path("").isValidPath(pathString)))
			return invalidPath;
		return null;
	}
	
	public static final Message emptyPath = new Message("The path is empty", IMessageProvider.ERROR);

	public static final Message invalidPath = new Message(StoryMessages.MSG_PathIsInvalid, IMessageProvider.ERROR);
	
}
