package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.rep.sentence.model.ISentenceModel;
import edu.mit.story.core.desc.IDesc;

/**
 * The controller of the sentence creator page: it makes a new sentence from the captured tokens,
 * or changes the tokens of a loaded sentence.
 */
public interface ISentenceController extends ISegmentController {

	ISentenceModel getModel();

	/**
	 * Loads the sentence description for editing.
	 */
	void load(IDesc sentence);

	/**
	 * Adds the new sentence to the story, or saves the loaded one, then clears the model.
	 */
	void commit();

	void dispose();
}
