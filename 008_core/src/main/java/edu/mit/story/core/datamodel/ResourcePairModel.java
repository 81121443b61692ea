package edu.mit.story.core.datamodel;

import edu.mit.story.core.validation.Message;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Base of the {@link IResourcePairModel}s: a source and a target file or folder that exist, with
 * the tags of both sides.
 */
public abstract class ResourcePairModel extends TagModel implements IResourcePairModel {

	private final static Message selectSourceMsg = new Message("Select a source", IMessageProvider.ERROR);
	private final static Message selectTargetMsg = new Message("Select a target", IMessageProvider.ERROR);

	private File source = null;
	private File target = null;

	/**
	 * A file that does not exist, or null, is refused and leaves the model as it was.
	 */
	@Override
	public boolean setSource(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		source = file;
		fireChanged();
		return true;
	}

	@Override
	public File getSourceFile() {
		return source;
	}

	@Override
	public boolean setTarget(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		target = file;
		fireChanged();
		return true;
	}

	@Override
	public File getTargetFile() {
		return target;
	}

	@Override
	protected void internalClear() {
		super.internalClear();
		source = null;
		target = null;
	}

	@Override
	public boolean isCleared() {
		return source == null && target == null && super.isCleared();
	}

	/**
	 * A missing file comes before the tags.
	 */
	@Override
	protected IMessageProvider calculateMessage() {
		if (source == null) {
			return selectSourceMsg;
		}
		if (target == null) {
			return selectTargetMsg;
		}
		return super.calculateMessage();
	}
}
