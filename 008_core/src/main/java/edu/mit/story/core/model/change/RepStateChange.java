/*
 * Snapshots each representation's support, descriptions, configuration and factory, and restores
 * them when applied. Applying first takes a fresh snapshot, which becomes the undo, so a snapshot
 * and its undo swap states back and forth.
 */
package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.StoryData;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Puts representations of a story back into a state taken earlier: supported or not, their
 * descriptions, configurations and factories. It redoes and undoes the changes of representations.
 */
class RepStateChange extends AbstractModelChange {

	/**
	 * A TreeMap with no comparator, so the representations used as keys must be Comparable, and
	 * they are restored in that order.
	 */
	private final Map<IRep, State> states = new TreeMap<IRep, State>();

	/**
	 * The state of the representations in the model.
	 */
	RepStateChange(String name, IMutableStoryModel model, Collection<IRep> reps) {
		super(name);
		IStoryData data = model.getData();
		IConfiguration factories = data.getConfiguration(IStoryData.FACTORIES);
		for (IRep rep : reps) {
			State state = new State();
			state.supported = data.supports(rep);
			// Copied into a new list, so later edits of the data do not alter the snapshot.
			state.descs = new ArrayList<IDesc>(data.getDescriptions(rep));
			state.config = data.getConfiguration(rep.getID());
			state.factoryID = factories == null ? null : factories.get(rep.getID());
			state.factoryConfig = factories == null ? null : factories.getConfiguration(rep.getID());
			states.put(rep, state);
		}
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		RepStateChange before = new RepStateChange(getName(), model, states.keySet());
		IStoryData data = model.getData();
		for (Map.Entry<IRep, State> e : states.entrySet()) {
			IRep rep = e.getKey();
			State state = e.getValue();
			if (state.config != null)
				data.setConfiguration(state.config);
			StoryData.setFactory(data, rep, state.factoryID, state.factoryConfig);
			// Support is always removed; it is added back, with the recorded descriptions, only if
			// the snapshot had it supported.
			data.removeSupport(rep);
			if (state.supported) {
				data.addSupport(rep);
				data.getDescriptions(rep).addAll(state.descs);
			}
		}
		return new StoryChangeEvent(source, model, this, before, changesSince(before));
	}

	/**
	 * The change of each representation between the state taken before and this one.
	 */
	Map<IRep, Change> changesSince(RepStateChange before) {
		Map<IRep, Change> changes = new HashMap<IRep, Change>();
		for (IRep rep : states.keySet())
			changes.put(rep, new Change(rep, states.get(rep).descs, before.states.get(rep).descs));
		return changes;
	}

	private static class State {
		boolean supported;
		List<IDesc> descs;
		IConfiguration config;
		String factoryID;
		IConfiguration factoryConfig;
	}
}
