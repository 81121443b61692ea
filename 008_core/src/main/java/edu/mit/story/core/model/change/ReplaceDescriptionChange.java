/*
 * Swaps a stored description, found by the old one's id, for the new one and records a Change per
 * representation; the undo is the reverse swap, built from the stored object.
 */
package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Replaces a description, found by id, with another; undone by the reverse replacement.
 */
public class ReplaceDescriptionChange extends AbstractModelChange {

	private final IDesc oldDesc;
	private final IDesc newDesc;

	public ReplaceDescriptionChange(String name, IDesc oldDesc, IDesc newDesc) {
		super(name);
		this.oldDesc = oldDesc;
		this.newDesc = newDesc;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IDesc stored = model.getData().getDescription(oldDesc.getID());
		// If no description has the id or its removal fails, the new one is not added and null is
		// returned.
		if (stored == null || !model.getData().remove(stored))
			return null;
		model.getData().add(newDesc);
		Map<IRep, Change> changes = new HashMap<IRep, Change>();
		changes.put(stored.getRep(), new Change(stored.getRep(), null, Arrays.asList(stored)));
		Change added = new Change(newDesc.getRep(), Arrays.asList(newDesc), null);
		// When both descriptions share a representation, one Change holds both the removal and the
		// addition.
		if (changes.containsKey(newDesc.getRep()))
			changes.get(newDesc.getRep()).merge(added);
		else
			changes.put(newDesc.getRep(), added);
		return new StoryChangeEvent(source, model, this, new ReplaceDescriptionChange(getName(), newDesc, stored),
				changes);
	}
}
