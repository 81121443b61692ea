package edu.mit.story.core.model;

import edu.mit.story.core.desc.DescMultiSet;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.meta.MetaDataMap;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.UnsupportedRepException;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptions of a story, one live description set per supported representation in
 * antecedent order, with the story's metadata and configurations.
 */
public class StoryData extends DescMultiSet implements IStoryData {

	private final IRep primary;
	private final Map<String, IConfiguration> configs = new HashMap<String, IConfiguration>();
	private final IMetaDataMap metadata = new MetaDataMap();

	/**
	 * @param primary the representation whose descriptions span the text
	 */
	public StoryData(IRep primary) {
		this.primary = primary;
		addSupport(primary);
	}

	/**
	 * Names the factory of the representation, with its configuration, in the factory
	 * configuration of the story.
	 */
	public static void setFactory(IStoryData data, IRep rep, String factoryID, IConfiguration config) {
		IConfiguration factories = data.getConfiguration(FACTORIES);
		if (factories == null) {
			if (factoryID == null && config == null)
				return;
			factories = new RepConfiguration(new FreeConfiguration(FACTORIES));
			data.setConfiguration(factories);
		}
		factories.put(rep.getID(), factoryID);
		factories.putConfiguration(rep.getID(), config);
	}

	/**
	 * Adds the description to the set of its representation.
	 * 
	 * @throws UnsupportedRepException if the representation is not supported
	 */
	@Override
	public boolean add(IDesc desc) {
		IDescSet set = sets.get(desc.getRep());
		if (set == null)
			throw new UnsupportedRepException(desc.getRep());
		return set.add(desc);
	}

	public boolean addSupport(IRep rep) {
		if (sets.containsKey(rep))
			return false;
		sets.put(rep, new DescSet(rep));
		return true;
	}

	public boolean removeSupport(IRep rep) {
		return sets.remove(rep) != null;
	}

	public IMetaDataMap getMetadata() {
		return metadata;
	}

	public IConfiguration getConfiguration(String id) {
		return configs.get(id);
	}

	public void setConfiguration(IConfiguration configuration) {
		configs.put(configuration.getID(), configuration);
	}

	public int getOffset() {
		return 0;
	}

	/**
	 * The length of the text: the right end of the primary representation's descriptions.
	 */
	public int getLength() {
		return Math.max(0, getDescriptions(primary).getRightOffset());
	}

	public int getRightOffset() {
		return getLength();
	}
}
