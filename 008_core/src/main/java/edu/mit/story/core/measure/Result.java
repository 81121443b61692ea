package edu.mit.story.core.measure;

import edu.mit.story.core.StoryPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;

/**
 * A {@link IResult}; also a status that can be logged, an error when it carries a message or an
 * exception.
 */
public class Result extends Status implements IResult {

	private final IResource target;

	public Result(IResource target, String message, Throwable exception) {
		super((message == null && exception == null) ? OK : ERROR, StoryPlugin.getDefault().getID(), message,
				exception);
		this.target = target;
	}

	@Override
	public IResource getTarget() {
		return target;
	}

	@Override
	public String toString(boolean full) {
		StringBuilder sb = new StringBuilder(getTargetText(full));
		sb.append('\t').append(getMessage());
		if (full && getException() != null) {
			sb.append('\t').append(getException());
		}
		return sb.toString();
	}

	/**
	 * The field or fields that name the target.
	 */
	protected String getTargetText(boolean full) {
		return getText(target, full);
	}

	protected static String getText(IResource resource, boolean full) {
		if (resource == null) {
			return "";
		}
		return full ? resource.getFullPath().toString() : resource.getName();
	}
}
