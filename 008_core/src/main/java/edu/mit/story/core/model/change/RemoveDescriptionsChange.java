/*
 * Removes descriptions by looking up the stored description with each id, so the caller's object
 * need not be the stored instance. The undo adds back the stored descriptions that were actually
 * removed, and the per-representation changes come from AddDescriptionsChange.changes with added
 * false. Successive removals merge through combineWith.
 */
package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Removes descriptions, found by id, from the story; undone by adding them back.
 */
public class RemoveDescriptionsChange extends AbstractModelChange {

	private final IDesc[] descs;

	public RemoveDescriptionsChange(IDesc... descs) {
		super("Remove Descriptions");
		this.descs = descs;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		List<IDesc> removed = new ArrayList<IDesc>(descs.length);
		for (IDesc desc : descs) {
			// Ids the story lacks are skipped, and the stored object rather than the argument is
			// recorded, so undo restores exactly what was there.
			IDesc stored = model.getData().getDescription(desc.getID());
			if (stored != null && model.getData().remove(stored))
				removed.add(stored);
		}
		if (removed.isEmpty())
			return null;
		return new StoryChangeEvent(source, model, this,
				new AddDescriptionsChange(removed.toArray(new IDesc[removed.size()])),
				AddDescriptionsChange.changes(removed, false));
	}

	/**
	 * Another removal becomes part of this one.
	 */
	@Override
	public IModelChange combineWith(IModelChange next) {
		if (!(next instanceof RemoveDescriptionsChange))
			return null;
		List<IDesc> all = new ArrayList<IDesc>(Arrays.asList(descs));
		all.addAll(Arrays.asList(((RemoveDescriptionsChange) next).descs));
		return new RemoveDescriptionsChange(all.toArray(new IDesc[all.size()]));
	}
}
