package edu.mit.story.core.model.change;

import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies changes one after the other as one change; undone by undoing them in reverse order.
 */
public class CompositeModelChange extends AbstractModelChange {

	private final List<IModelChange> changes;

	public CompositeModelChange(IModelChange... changes) {
		this(Arrays.asList(changes));
	}

	public CompositeModelChange(List<IModelChange> changes) {
		this(changes, changes.isEmpty() ? "" : changes.get(0).getName());
	}

	public CompositeModelChange(List<IModelChange> changes, String name) {
		super(name);
		this.changes = new ArrayList<IModelChange>(changes);
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		List<StoryChangeEvent> events = new ArrayList<StoryChangeEvent>(changes.size());
		for (IModelChange change : changes) {
			StoryChangeEvent event = change.apply(source, model);
			if (event != null)
				events.add(event);
		}
		return combine(source, model, events, getName());
	}

	/**
	 * One event for several events of the model, in the order they happened: the changes of each
	 * representation merged, a change that redoes them all and one that undoes them all; null if
	 * there are none.
	 */
	static StoryChangeEvent combine(Object source, IStoryModel model, List<StoryChangeEvent> events, String name) {
		if (events.isEmpty())
			return null;
		Map<IRep, Change> changes = new HashMap<IRep, Change>();
		List<IModelChange> redo = new ArrayList<IModelChange>(events.size());
		List<IModelChange> undo = new ArrayList<IModelChange>(events.size());
		for (StoryChangeEvent event : events) {
			for (Change change : event.changes.values()) {
				if (!changes.containsKey(change.rep))
					changes.put(change.rep, new Change(change.rep));
				changes.get(change.rep).merge(change);
			}
			redo.add(event.doChange);
			undo.add(0, event.undoChange);
		}
		return new StoryChangeEvent(source, model, new CompositeModelChange(redo, name),
				new CompositeModelChange(undo, name), changes);
	}
}
