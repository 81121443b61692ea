package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.StoryData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds representations, and the antecedents they lack, to the story with their configurations and
 * factories, then computes their descriptions over the whole text with their factories. A
 * representation the story has already is replaced only where a factory is named for it.
 */
public class AddRepsWithConfigChange extends AbstractModelChange {

	private final List<IRep> reps;
	private final Collection<? extends IConfiguration> configs;
	private final IConfiguration factoryConfiguration;

	/**
	 * @param configs the configurations of the representations, by their ids; may be null
	 * @param factoryConfiguration the factory id of each representation, by representation id,
	 *            with the factory's configuration nested under the same key; may be null
	 */
	public AddRepsWithConfigChange(Collection<? extends IRep> reps, Collection<? extends IConfiguration> configs,
			IConfiguration factoryConfiguration) {
		super("Add Representations");
		this.reps = new ArrayList<IRep>(reps);
		this.configs = configs == null ? Collections.<IConfiguration> emptyList() : configs;
		this.factoryConfiguration = factoryConfiguration;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IRepSet added = RepUtils.closeWithAntecedents(reps);
		// a rep the story has is computed anew only by a factory named for it
		for (IRep rep : model.getSupported())
			if (factoryConfiguration == null || factoryConfiguration.get(rep.getID()) == null)
				added.remove(rep);
		if (added.isEmpty())
			return null;
		RepStateChange before = new RepStateChange(getName(), model, added);
		IStoryData data = model.getData();
		Set<String> ids = new HashSet<String>();
		for (IRep rep : added) {
			ids.add(rep.getID());
			if (factoryConfiguration != null && factoryConfiguration.get(rep.getID()) != null)
				StoryData.setFactory(data, rep, factoryConfiguration.get(rep.getID()),
						factoryConfiguration.getConfiguration(rep.getID()));
			data.removeSupport(rep);
			data.addSupport(rep);
		}
		for (IConfiguration config : configs)
			if (ids.contains(config.getID()))
				data.setConfiguration(config);
		IHasPosition all = new SimplePosition(0, model.getLength());
		for (IRep rep : added) {
			IDescFactory factory = model.getFactory(rep);
			if (factory == null)
				continue;
			if (!factory.isInitialized())
				factory.init(model);
			IDescSet descs = factory.calculateDescs(all, model);
			if (descs != null)
				data.getDescriptions(rep).addAll(descs);
		}
		RepStateChange after = new RepStateChange(getName(), model, added);
		return new StoryChangeEvent(source, model, after, before, after.changesSince(before));
	}
}
