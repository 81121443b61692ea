/*
 * Adds one check to the path rules: a path that names an existing directory is rejected, while a
 * path that does not exist yet still passes.
 */
package edu.mit.story.core.validation;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

public class FilePathValidator extends PathValidator implements IValidator<String> {

	@Override
	public Message validate(String pathString) {
		// Superclass errors return first, so File is only built from non-empty, valid path
		// strings.
		Message msg = super.validate(pathString);
		if (null != msg)
			return msg;
		File file = new File(pathString);
		if (file.isDirectory()) {
			String message = NLS.bind("The specified path {0} is a directory", file.getName());
			return new Message(message, IMessageProvider.ERROR);
		}
		return null;
	}
	
}
