package edu.mit.story.ui.model;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;

/**
 * A {@link IChangeRepSelectionModel}: the story's representations are supported and selected at
 * the start, and the representations every story must have are required.
 */
public class ChangeRepSelectionModel extends RepSelectionModel implements IChangeRepSelectionModel {

	private final IRepSet initial;

	public ChangeRepSelectionModel(IRepSet initial) {
		this.initial = new RepSet(initial);
		getSupported().addAll(initial);
		for (IRep rep : initial)
			setSelected(rep, true);
		for (IRep rep : StoryPlugin.getDefault().getRepManager().getRequired())
			setRequired(rep, true);
	}

	public IRepSet getNewlySelected() {
		IRepSet result = getIncluded();
		result.removeAll(initial);
		return result;
	}

	public IRepSet getNewlyUnselected() {
		IRepSet result = new RepSet(initial);
		result.removeAll(getIncluded());
		return result;
	}
}
