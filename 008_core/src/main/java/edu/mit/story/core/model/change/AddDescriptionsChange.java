/*
 * Adds descriptions to the story data and reports only those the data accepted, grouped per
 * representation; the undo is a RemoveDescriptionsChange over exactly those. The static changes
 * helper does the grouping and is shared with RemoveDescriptionsChange, which calls it with added
 * false. Successive additions merge through combineWith.
 */
package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds descriptions to the story; undone by removing them.
 */
public class AddDescriptionsChange extends AbstractModelChange {

	private final IDesc[] descs;

	public AddDescriptionsChange(IDesc... descs) {
		super("Add Descriptions");
		this.descs = descs;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		List<IDesc> added = new ArrayList<IDesc>(descs.length);
		// A description the data refuses (add returns false) goes into neither the undo nor the
		// reported changes, so undo removes only what this call added.
		for (IDesc desc : descs)
			if (model.getData().add(desc))
				added.add(desc);
		if (added.isEmpty())
			return null;
		return new StoryChangeEvent(source, model, this,
				new RemoveDescriptionsChange(added.toArray(new IDesc[added.size()])), changes(added, true));
	}

	/**
	 * The change of each representation of the descriptions, which were added or removed.
	 */
	static Map<IRep, Change> changes(List<IDesc> descs, boolean added) {
		Map<IRep, List<IDesc>> byRep = new HashMap<IRep, List<IDesc>>();
		for (IDesc desc : descs) {
			if (!byRep.containsKey(desc.getRep()))
				byRep.put(desc.getRep(), new ArrayList<IDesc>());
			byRep.get(desc.getRep()).add(desc);
		}
		Map<IRep, Change> result = new HashMap<IRep, Change>();
		for (Map.Entry<IRep, List<IDesc>> e : byRep.entrySet()) {
			// With added false, each Change gets an empty added list and its group as removed; two
			// removed descriptions of one rep give one Change with two removed.
			List<IDesc> none = Collections.emptyList();
			result.put(e.getKey(), new Change(e.getKey(), added ? e.getValue() : none, added ? none : e.getValue()));
		}
		return result;
	}

	/**
	 * Another addition becomes part of this one.
	 */
	@Override
	public IModelChange combineWith(IModelChange next) {
		if (!(next instanceof AddDescriptionsChange))
			return null;
		// The result keeps this change's descriptions first, then those of next.
		List<IDesc> all = new ArrayList<IDesc>(Arrays.asList(descs));
		all.addAll(Arrays.asList(((AddDescriptionsChange) next).descs));
		return new AddDescriptionsChange(all.toArray(new IDesc[all.size()]));
	}
}
