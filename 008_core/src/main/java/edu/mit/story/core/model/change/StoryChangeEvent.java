package edu.mit.story.core.model.change;

import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a model change did: the descriptions it changed in each representation, the change that
 * redoes it and the change that undoes it.
 */
public class StoryChangeEvent {

	public final Object source;
	public final IStoryModel provider;
	public final IModelChange doChange;
	public final IModelChange undoChange;
	public final Map<IRep, Change> changes;

	public StoryChangeEvent(Object source, IStoryModel provider, IModelChange doChange, IModelChange undoChange,
			Map<IRep, Change> changes) {
		this.source = source;
		this.provider = provider;
		this.doChange = doChange;
		this.undoChange = undoChange;
		this.changes = Collections.unmodifiableMap(new TreeMap<IRep, Change>(changes));
	}

	public boolean affects(IRep rep) {
		return changes.containsKey(rep);
	}

	public boolean affects(Collection<? extends IRep> reps) {
		for (IRep rep : reps)
			if (affects(rep))
				return true;
		return false;
	}

	/**
	 * The change of the representation, or null if it was not changed.
	 */
	public Change getChange(IRep rep) {
		return changes.get(rep);
	}
}
