package edu.mit.discourse.core.rep.referent;

import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * One mention of a referent in the text: runs of tokens, with an id unique in its referent.
 */
public interface IReference extends IHasPosition, IHasSegments, IHasDisplayText {

	int getID();

	/**
	 * The referent the reference belongs to.
	 */
	IReferent getParent();
}
