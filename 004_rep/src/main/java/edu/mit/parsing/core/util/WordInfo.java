package edu.mit.parsing.core.util;

import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.pos.PosData;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;

/**
 * A {@link IWordInfo} read from a story.
 */
public class WordInfo extends BaseWordInfo implements IWordInfo {

	protected WordInfo(IBaseToken token, IPosData tag, IStemData stem, ISentence sentence) {
		super(token, tag, stem, sentence);
	}

	/**
	 * The information the story holds on a token or multi-word expression. A tag or stem counts
	 * only when the word has exactly one: otherwise the tag is UNKNOWN and there is no stem. The
	 * sentence is the one sentence around the word, or null.
	 */
	public static WordInfo extract(IDesc word, IStoryModel model) {
		IStoryData data = model.getData();

		IPosData tag = null;
		int tags = 0;
		for (IDesc desc : data.getDescriptions(POSRep.getInstance()).matchSet(word))
			if (((IPosTag) desc.getData()).getWord().getID() == word.getID()) {
				tag = (IPosTag) desc.getData();
				tags++;
			}
		if (tags != 1)
			tag = new PosData(PennTag.UNKNOWN, false);

		IStemData stem = null;
		int stems = 0;
		for (IDesc desc : data.getDescriptions(StemRep.getInstance()).matchSet(word))
			if (((IStem) desc.getData()).getWord().getID() == word.getID()) {
				stem = (IStemData) desc.getData();
				stems++;
			}
		if (stems != 1)
			stem = null;

		IDescSet sentences = data.getDescriptions(SentenceRep.getInstance()).openSet(word);
		ISentence sentence = (sentences.size() == 1) ? (ISentence) sentences.first().getData() : null;

		return new WordInfo((IBaseToken) word.getData(), tag, stem, sentence);
	}
}
