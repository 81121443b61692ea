package edu.mit.story.core.align;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.rep.IHasRep;

/**
 * Pairs the descriptions of one representation in a source story with those in a target story.
 */
public interface IDescMap extends IHasRep {

	IDescSet getSource();

	IDescSet getTarget();

	/**
	 * The target description paired with the source description of the given id, or null.
	 */
	IDesc getDescription(long sourceID);
}
