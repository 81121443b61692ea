package edu.mit.story.core.desc;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IHasRep;

/**
 * A description: one annotation of a representation over a region of the story, with its data and
 * metadata. Its id is unique in its story.
 */
public interface IDesc extends IHasPosition, IHasRep, IStoryElement {

	long getID();

	IData getData();

	IMetaDataMap getMetaData();

	/**
	 * Equality across two aligned stories.
	 */
	boolean equals(IDesc desc, IAlignedStoryModel model);
}
