package edu.mit.parsing.core.rep.sentence.model;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.story.core.desc.IDesc;

/**
 * The model of a sentence being made or edited: its run of tokens, and the sentence description
 * it edits.
 */
public interface ISentenceModel extends ISegmentModel {

	/**
	 * The sentence description being edited, or null while a new sentence is made.
	 */
	IDesc getLoaded();
}
