/*
 * Drops support for the representations the story has, except its primary. It takes RepStateChange
 * snapshots before and after; the before snapshot is the undo, and comparing the two gives each
 * representation's change.
 */
package edu.mit.story.core.model.change;

import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Removes representations, with their descriptions, from the story; their configurations stay.
 * The primary representation is never removed.
 */
public class RemoveRepresentationsChange extends AbstractModelChange {

	private final List<IRep> reps;

	public RemoveRepresentationsChange(Collection<? extends IRep> reps) {
		super("Remove Representations");
		this.reps = new ArrayList<IRep>(reps);
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		List<IRep> removed = new ArrayList<IRep>();
		// Representations the model does not support are skipped; if none remain, null reports
		// that nothing changed.
		for (IRep rep : reps)
			if (model.supports(rep) && !rep.equals(model.getPrimary()))
				removed.add(rep);
		if (removed.isEmpty())
			return null;
		RepStateChange before = new RepStateChange(getName(), model, removed);
		for (IRep rep : removed)
			model.getData().removeSupport(rep);
		RepStateChange after = new RepStateChange(getName(), model, removed);
		return new StoryChangeEvent(source, model, this, before, after.changesSince(before));
	}
}
