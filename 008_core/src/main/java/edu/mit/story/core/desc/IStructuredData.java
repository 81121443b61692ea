package edu.mit.story.core.desc;

import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

/**
 * Data made of references to other descriptions.
 */
public interface IStructuredData extends IData {

	/**
	 * The position the description of this data should have.
	 */
	IHasPosition calculatePosition();

	/**
	 * The position to show to the user.
	 */
	IHasPosition getDisplayPosition();

	/**
	 * Returns the data rebuilt from the descriptions of the model that it refers to, this object
	 * if nothing changed, or null if it can no longer be built.
	 */
	IStructuredData recalculate(IDesc container, IStoryModel model);
}
