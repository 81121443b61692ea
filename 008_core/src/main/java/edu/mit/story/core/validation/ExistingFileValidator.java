package edu.mit.story.core.validation;

import edu.mit.story.core.StoryMessages;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

public class ExistingFileValidator extends FilePathValidator {
	/**
	 * This determines whether the ExistingFileValidator is used to validate
	 * <ul>
	 *   <li>a file in the local file system (workspacePath==false) or</li>
	 *   <li>a file in the Eclipse workspace (workspacePath==true).</li>
	 * </ul>  
	 */
	private boolean workspacePath;

	/**
	 * Constructs a new ExistingFileValidator.
	 * 
	 * The default behavior is to validate a file in the local file system. 
	 * 
	 */
	public ExistingFileValidator() {
		this(false);
	}

	/**
	 * Constructs a new ExistingFileValidator.
	 * 
	 * @param workspacePath true with the path is in the workspace and false otherwise. 
	 */
	public ExistingFileValidator(boolean workspacePath) {
		this.workspacePath = workspacePath;
	}

	/* (non-Javadoc)
	 * @see edu.mit.story.core.validation.FilePathValidator#validate(java.lang.String)
	 */
	@Override
	public Message validate(String pathString) {
		// The FilePathValidator checks run first, and any message they give is returned unchanged.
		Message msg = super.validate(pathString);
		if (null != msg)
			return msg;
		
		if (workspacePath) {
			// In workspace mode the path is resolved against the workspace root and must be an
			// existing FILE member, so folders and projects fail.
			IPath path = new Path(pathString);
			IResource file = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
			if ((file != null) && (file.getType() == IResource.FILE) && file.exists())
				return null;
			
			// The message names the found resource, or the last path segment when nothing was
			// found.
			String message = NLS.bind(StoryMessages.MSG_FileDoesNotExist,
			                          (file != null) ? file.getName() : path.lastSegment());
			return new Message(message, IMessageProvider.ERROR);
		}
		
		File file = new File(pathString);
		// A name can be empty even for a non-empty path; for example "/" has the name "".
		if (file.getName().equals(""))
			return PathValidator.emptyPath;
		// The non-short-circuit | evaluates both checks; a missing file and a directory both fail.
		if (!file.exists()|file.isDirectory()) {
			String message = NLS.bind(StoryMessages.MSG_FileDoesNotExist, file.getName());
			return new Message(message, IMessageProvider.ERROR);
		}
		
		return null;
	}

	/**
	 * True: an invalid initial value is allowed.
	 */
	@Override
	public boolean allowsInitialInvalidValue() {
		return true;
	}
	
}
