package edu.mit.story.core.property;

import edu.mit.story.core.rep.IRepSupporter;

import java.util.Collection;

/**
 * What a new story model starts with: its representations, their configurations and the factory
 * configuration.
 */
public interface IModelConfiguration extends IRepSupporter {

	Collection<IConfiguration> getRepConfigurations();

	IRepConfiguration getFactoryConfiguration();
}
