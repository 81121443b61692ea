package edu.mit.story.core.align;

import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.IAlignedText;

/**
 * Two stories of the same text, aligned character by character, with the pairing of their
 * descriptions representation by representation.
 */
public interface IAlignedStoryModel {

	String getSourceTag();

	String getTargetTag();

	IStoryModel getSourceModel();

	IStoryModel getTargetModel();

	IAlignedText getAlignedText();

	/**
	 * Adds the pairing of a representation, with the descriptions merged from it (or null);
	 * returns the pairing it replaces, or null.
	 */
	IDescMap put(IDescMap map, IDescSet merged);

	/**
	 * The pairing of the representation, or null.
	 */
	IDescMap get(IRep rep);
}
