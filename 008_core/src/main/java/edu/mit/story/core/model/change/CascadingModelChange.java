package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a change, then brings the descriptions of every other representation that has a factory
 * up to date, antecedents first. Redone and undone as the changes it applied.
 */
public class CascadingModelChange extends AbstractModelChange {

	private final IModelChange change;

	public CascadingModelChange(IModelChange change) {
		super(change.getName());
		this.change = change;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		StoryChangeEvent first = change.apply(source, model);
		if (first == null)
			return null;
		List<StoryChangeEvent> events = new ArrayList<StoryChangeEvent>();
		events.add(first);
		StoryChangeEvent event = first;
		for (IRep rep : model.getSupported()) {
			// the change itself set the descriptions of the representations it touched
			IDescFactory factory = first.affects(rep) ? null : model.getFactory(rep);
			IModelChange update = factory == null ? null : factory.calculateChange(event);
			StoryChangeEvent updated = update == null ? null : update.apply(source, model);
			if (updated != null) {
				events.add(updated);
				event = CompositeModelChange.combine(source, model, events, getName());
			}
		}
		return event;
	}

	/**
	 * Combines the wrapped changes, if they combine.
	 */
	@Override
	public IModelChange combineWith(IModelChange next) {
		if (!(next instanceof CascadingModelChange))
			return null;
		IModelChange combined = change.combineWith(((CascadingModelChange) next).change);
		return combined == null ? null : new CascadingModelChange(combined);
	}
}
