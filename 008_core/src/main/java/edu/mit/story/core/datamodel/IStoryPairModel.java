package edu.mit.story.core.datamodel;

import edu.mit.story.core.model.IStoryModel;

/**
 * Pair model that also exposes a story model for each side.
 */
public interface IStoryPairModel extends IResourcePairModel, IRepSetsModel {

	/**
	 * Gets the model for the source (left side file)
	 */
	IStoryModel getSourceModel();

	/**
	 * Gets the model for the right side file
	 */
	IStoryModel getTargetModel();
}
