/*
 * Checks a single output file or folder. Setting it fires a change, clearing sets it to null, and
 * calculateMessage reports an error until an output is set.
 */
package edu.mit.story.core.datamodel;

import edu.mit.story.core.validation.Message;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IOutputTargetModel}: an output file or folder must be set.
 */
public class OutputTargetModel extends AbstractViewModel implements IOutputTargetModel {

	/**
	 * Other models in this package, such as MergeTargetsModel, return this same message.
	 */
	protected final static Message selectOutputMsg = new Message("Select an output", IMessageProvider.ERROR);

	private File output = null;

	@Override
	public void setOutput(File file) {
		output = file;
		fireChanged();
	}

	@Override
	public File getOutputFile() {
		return output;
	}

	@Override
	protected void internalClear() {
		output = null;
	}

	@Override
	public boolean isCleared() {
		return output == null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return (output == null) ? selectOutputMsg : Message.NO_MESSAGE;
	}
}
