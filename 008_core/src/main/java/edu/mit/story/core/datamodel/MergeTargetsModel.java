/*
 * Adds a required output file to the story-pair model. Setting the file fires a change, and
 * clearing resets it along with the parent's state. Validation reports a missing output only after
 * the parent's own checks find nothing wrong.
 */
package edu.mit.story.core.datamodel;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IMergeTargetsModel}: a {@link StoryPairModel} with the output file of the merge.
 */
public class MergeTargetsModel extends StoryPairModel implements IMergeTargetsModel {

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
		super.internalClear();
		output = null;
	}

	@Override
	public boolean isCleared() {
		return output == null && super.isCleared();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		IMessageProvider m = super.calculateMessage();
		if (m.getMessageType() == IMessageProvider.NONE && output == null) {
			return OutputTargetModel.selectOutputMsg;
		}
		return m;
	}
}
