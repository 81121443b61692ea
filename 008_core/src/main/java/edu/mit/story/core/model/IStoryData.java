package edu.mit.story.core.model;

import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;

/**
 * The store of a story's descriptions, one live description set per supported representation,
 * with the story's metadata and configurations. Changing it directly notifies nobody: model
 * changes do that. As a position it spans the whole text.
 */
public interface IStoryData extends IDescMultiSet, IHasPosition {

	/**
	 * Story-wide metadata.
	 */
	IMetaDataMap getMetadata();

	boolean addSupport(IRep rep);

	/**
	 * Drops the representation and its descriptions.
	 */
	boolean removeSupport(IRep rep);

	/**
	 * The configuration with the given id (a representation's id, or {@link #FACTORIES}), or null.
	 */
	IConfiguration getConfiguration(String id);

	/**
	 * Stores the configuration under its id.
	 */
	void setConfiguration(IConfiguration configuration);

	/**
	 * The id of the configuration that names the factory of each representation.
	 */
	String FACTORIES = "factories";
}
