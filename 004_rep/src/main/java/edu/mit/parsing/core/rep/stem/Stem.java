package edu.mit.parsing.core.rep.stem;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

/**
 * A stem given to a word. It refers to the word's description and to the part-of-speech
 * description it goes with, and is written with their ids.
 */
public class Stem extends StemData implements IStem, IStructuredData {

	private final IDesc word;
	private final IDesc pos;

	/**
	 * @param pos the part-of-speech description of the word, or null
	 */
	public Stem(IDesc word, IDesc pos, String stem) {
		super(stem);
		this.word = word;
		this.pos = pos;
	}

	public IDesc getWord() {
		return word;
	}

	public IDesc getPOS() {
		return pos;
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
	 * The stem of the story's current descriptions of the word and its tag; this stem if they are
	 * the same, null if the word is gone. A tag that is gone is left out.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IStoryData data = model.getData();
		IDesc nowWord = data.getDescription(word.getID());
		IDesc nowPOS = pos == null ? null : data.getDescription(pos.getID());
		return nowWord == null ? null : nowWord == word && nowPOS == pos ? this : new Stem(nowWord, nowPOS, getStem());
	}

	/**
	 * Equal when the stems are, and the words are equal through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof IStem && getStem().equals(((IStem) data).getStem())
				&& Desc.equals(word, ((IStem) data).getWord(), model);
	}

	/**
	 * The first of the tags at the position of the stem that belongs to the word, or null.
	 */
	public static IDesc findMatchingPOS(IDesc stemDesc, IDesc word, IDescSet allTags) {
		for (IDesc tagDesc : allTags.matchSet(stemDesc))
			if (((IPosTag) tagDesc.getData()).getWord().getID() == word.getID())
				return tagDesc;
		return null;
	}
}
