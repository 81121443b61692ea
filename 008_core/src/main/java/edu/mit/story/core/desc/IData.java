package edu.mit.story.core.desc;

import edu.mit.story.core.align.IAlignedStoryModel;

/**
 * The payload of a description.
 */
public interface IData {

	/**
	 * Equality of data across two aligned stories; descriptions that the data refers to are
	 * compared through the alignment.
	 */
	boolean equals(IData data, IAlignedStoryModel model);
}
