package edu.mit.parsing.core.rep.pos;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;

/**
 * A part-of-speech value given to a word. It refers to the word's description, and is written
 * with the word's id.
 */
public class PosTag extends PosData implements IPosTag {

	private final IDesc word;

	public PosTag(IDesc word, PennTag tag, boolean auxiliary) {
		super(tag, auxiliary);
		this.word = word;
	}

	public IDesc getWord() {
		return word;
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
