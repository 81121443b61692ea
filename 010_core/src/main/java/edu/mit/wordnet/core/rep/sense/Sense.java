package edu.mit.wordnet.core.rep.sense;

import edu.mit.jwi.item.IWord;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;

import java.util.Objects;

/**
 * A sense given to a word. It refers to the word's description and to the part-of-speech and stem
 * descriptions it goes with, and is written with their ids.
 */
public class Sense extends SenseAssignment implements ISense, IStructuredData {

	private final IDesc word;
	private final IDesc pos;
	private final IDesc stem;

	/**
	 * @param pos the part-of-speech description of the word, or null
	 * @param stem the stem description of the word, or null
	 */
	public Sense(IDesc word, IDesc pos, IDesc stem, IWord sense, IEvidence evidence) {
		super(sense, evidence);
		this.word = word;
		this.pos = pos;
		this.stem = stem;
	}

	public IDesc getWord() {
		return word;
	}

	public IDesc getPOSDesc() {
		return pos;
	}

	public IDesc getStemDesc() {
		return stem;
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
	 * The sense of the story's current descriptions of the word, its tag and its stem; this sense
	 * if they are the same, null if the word is gone. A tag or stem that is gone is left out.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IStoryData data = model.getData();
		IDesc nowWord = data.getDescription(word.getID());
		IDesc nowPOS = pos == null ? null : data.getDescription(pos.getID());
		IDesc nowStem = stem == null ? null : data.getDescription(stem.getID());
		if (nowWord == null)
			return null;
		return nowWord == word && nowPOS == pos && nowStem == stem ? this
				: new Sense(nowWord, nowPOS, nowStem, getSense(), getEvidence());
	}

	/**
	 * Equal when the senses are, and the words are equal through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof ISense && Objects.equals(getSense(), ((ISense) data).getSense())
				&& Desc.equals(word, ((ISense) data).getWord(), model);
	}
}
