package edu.mit.story.core.desc.factory;

import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;

/**
 * Computes the descriptions of one representation of a story from the descriptions of its
 * antecedents.
 */
public interface IDescFactory extends IDescriptor {

	IRep getRep();

	void setConfiguration(IConfiguration configuration);

	IConfiguration getConfiguration();

	IConfigDescriptor getConfigurationDescriptor();

	void init(IStoryModel model);

	boolean isInitialized();

	void dispose(IStoryModel model);

	/**
	 * The descriptions over the given region, computed afresh.
	 */
	IDescSet calculateDescs(IHasPosition region, IStoryModel model);

	/**
	 * The change that brings the representation's descriptions up to date after the given change
	 * of the story, or null if there is nothing to do.
	 */
	IModelChange calculateChange(StoryChangeEvent event);
}
