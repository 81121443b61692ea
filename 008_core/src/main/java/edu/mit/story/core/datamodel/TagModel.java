/*
 * Keeps the source and target tags typed by the user and reports a validation message for them.
 * Each setter turns null into the empty tag and then calls fireChanged; calculateMessage checks
 * the source before the target, so with both tags empty only the source message is given.
 */
package edu.mit.story.core.datamodel;

import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link ITagModel}. Both tags start empty, and an empty tag is an error: the tags name the two
 * annotators.
 */
public class TagModel extends AbstractViewModel implements ITagModel {

	private final static Message enterSourceTagMsg = new Message("Enter a source tag", IMessageProvider.ERROR);
	private final static Message enterTargetTagMsg = new Message("Enter a target tag", IMessageProvider.ERROR);

	private String sourceTag = "";
	private String targetTag = "";

	@Override
	public String getSourceTag() {
		return sourceTag;
	}

	@Override
	public String getTargetTag() {
		return targetTag;
	}

	/**
	 * Null sets the empty tag.
	 */
	@Override
	public void setSourceTag(String tag) {
		sourceTag = (tag == null) ? "" : tag;
		fireChanged();
	}

	@Override
	public void setTargetTag(String tag) {
		targetTag = (tag == null) ? "" : tag;
		fireChanged();
	}

	@Override
	protected void internalClear() {
		sourceTag = "";
		targetTag = "";
	}

	@Override
	public boolean isCleared() {
		// Uses the raw length, so a tag of only spaces does not count as cleared here, yet it
		// still yields an error message below.
		return sourceTag.length() == 0 && targetTag.length() == 0;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		if (sourceTag.trim().length() == 0) {
			return enterSourceTagMsg;
		}
		if (targetTag.trim().length() == 0) {
			return enterTargetTagMsg;
		}
		return Message.NO_MESSAGE;
	}
}
