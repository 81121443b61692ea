package edu.mit.story.core.desc.factory;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.RepSet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Base of description factories that compute data region by region. After a change of its
 * antecedents, a factory recomputes the regions the change touched: descriptions whose data comes
 * out the same at the same position stay, so their ids do not change.
 * <p>
 * The id, name and description come from the factory's extension element.
 * </p>
 */
public abstract class AbstractDescFactory2<T extends IndexedData<?>> implements IDescFactory, IExecutableExtension {

	private final IRep rep;
	private final RepSet antecedents;
	private String id;
	private String name;
	private String description;
	private IConfiguration configuration;
	private IConfigDescriptor configDescriptor;
	private boolean initialized = false;

	/**
	 * @param antecedents the representations whose changes the factory follows
	 */
	public AbstractDescFactory2(IRep rep, IRep... antecedents) {
		this.rep = rep;
		this.antecedents = new RepSet(antecedents);
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		id = config.getAttribute("id");
		name = config.getAttribute("name");
		description = config.getAttribute("description");
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public IRep getRep() {
		return rep;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public IConfigDescriptor getConfigurationDescriptor() {
		if (configDescriptor == null)
			configDescriptor = createConfigurationDescriptor();
		return configDescriptor;
	}

	/**
	 * The configuration the factory takes; none by default.
	 */
	protected IConfigDescriptor createConfigurationDescriptor() {
		return null;
	}

	public void init(IStoryModel model) {
		if (!initialized)
			initialized = doInit(model);
	}

	/**
	 * Prepares the factory; returns false if it cannot work.
	 */
	protected boolean doInit(IStoryModel model) {
		return true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void dispose(IStoryModel model) {
		initialized = false;
	}

	/**
	 * The descriptions over the region; none if the factory cannot be initialized.
	 */
	public IDescSet calculateDescs(IHasPosition region, IStoryModel model) {
		init(model);
		return initialized ? doCalculateDescriptions(region, model) : new DescSet(rep);
	}

	protected IDescSet doCalculateDescriptions(IHasPosition region, IStoryModel model) {
		IDescSet result = new DescSet(rep);
		IHasPositionSet<T> data = calculateData(region, model);
		if (data != null)
			for (T d : data)
				result.add(toDescription(d, model));
		return result;
	}

	/**
	 * A new description of the data, with a new id of the model.
	 */
	protected IDesc toDescription(T data, IStoryModel model) {
		return new Desc(((IMutableStoryModel) model).getNextID(), rep, data, data.getData(), null);
	}

	/**
	 * The regions whose data the change may have changed, or null if none.
	 */
	protected abstract DistinctRegionSet calculateRegions(StoryChangeEvent event);

	/**
	 * The data of the region, or null.
	 */
	protected abstract IHasPositionSet<T> calculateData(IHasPosition region, IStoryModel model);

	/**
	 * Recomputes the data of each region the change touched. A description whose data comes out
	 * the same at its position stays, and so does one the user made, in place of the new data that
	 * would replace it; the other descriptions inside the regions and those the new data replaces
	 * go; the new data is added.
	 */
	public IModelChange calculateChange(StoryChangeEvent event) {
		IStoryModel model = event.provider;
		if (!event.affects(antecedents))
			return null;
		init(model);
		DistinctRegionSet regions = initialized ? calculateRegions(event) : null;
		if (regions == null)
			return null;
		IDescSet existing = model.getData().getDescriptions(rep);
		IDescSet kept = new DescSet(rep);
		IDescSet removed = new DescSet(rep);
		List<T> fresh = new ArrayList<T>();
		for (IHasPosition region : regions) {
			IHasPositionSet<T> data = calculateData(region, model);
			if (data != null)
				for (T d : data) {
					IDesc same = null;
					for (IDesc desc : existing.matchSet(d))
						if (d.dataEqual(desc.getData()))
							same = desc;
					if (same == null)
						fresh.add(d);
					else
						kept.add(same);
				}
			for (IDesc desc : existing.closedSet(region))
				if (PositionUtils.isInside(desc, region) && !isUserSpecified(desc))
					removed.add(desc);
		}
		List<IDesc> added = new ArrayList<IDesc>(fresh.size());
		next: for (T d : fresh) {
			IDescSet replaced = new DescSet(rep);
			for (IDesc desc : existing.closedSet(d))
				if (d.replaces(desc)) {
					if (isUserSpecified(desc))
						continue next;
					replaced.add(desc);
				}
			removed.addAll(replaced);
			added.add(toDescription(d, model));
		}
		removed.removeAll(kept);
		if (added.isEmpty() && removed.isEmpty())
			return null;
		return new CompositeModelChange(new RemoveDescriptionsChange(removed.toArray(new IDesc[removed.size()])),
				new AddDescriptionsChange(added.toArray(new IDesc[added.size()])));
	}

	/**
	 * Whether the description carries the user's origin.
	 */
	public static boolean isUserSpecified(IDesc desc) {
		return desc.getMetaData().get(OriginMetaRep.getInstance())
				.contains(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
	}
}
