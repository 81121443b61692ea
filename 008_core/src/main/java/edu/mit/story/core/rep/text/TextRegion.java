package edu.mit.story.core.rep.text;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;

/**
 * The kinds of region of the text; the data of text descriptions.
 */
public enum TextRegion implements IData {
	/** text proper: a paragraph */
	TEXT;

	public boolean equals(IData data, IAlignedStoryModel model) {
		return this == data;
	}
}
