package edu.mit.parsing.core.rep.pos;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

/**
 * A part-of-speech value given to a word. It refers to the word's description, and is written
 * with the word's id.
 */
public class PosTag extends PosData implements IPosTag, IStructuredData {

	private final IDesc word;

	public PosTag(IDesc word, PennTag tag, boolean auxiliary) {
		super(tag, auxiliary);
		this.word = word;
	}

	public IDesc getWord() {
		return word;
	}

	/**
	 * The position of the word.
	 */
	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(word);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The tag of the story's current description of the word; this tag if it is the same, null if
	 * the word is gone.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IDesc now = model.getData().getDescription(word.getID());
		return now == word ? this : now == null ? null : new PosTag(now, getTag(), isAuxiliary());
	}

	/**
	 * Equal when the tag and the auxiliary flag are, and the words are equal through the
	 * alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof IPosTag))
			return false;
		IPosTag other = (IPosTag) data;
		return getTag() == other.getTag() && isAuxiliary() == other.isAuxiliary()
				&& Desc.equals(word, other.getWord(), model);
	}

	@Override
	public String toString() {
		return getTag().getTagString() + (isAuxiliary() ? "-aux" : "");
	}
}
