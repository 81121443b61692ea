package edu.mit.story.core.model.change;

import edu.mit.story.core.model.IMutableStoryModel;

/**
 * Base of model changes: a name, and no combination with other changes unless a subclass says
 * otherwise.
 */
public abstract class AbstractModelChange implements IModelChange {

	private final String name;

	public AbstractModelChange(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public StoryChangeEvent apply(Object source, IMutableStoryModel model) {
		return doApply(source, model);
	}

	/**
	 * Changes the model; returns the event, or null if nothing changed.
	 */
	protected abstract StoryChangeEvent doApply(Object source, IMutableStoryModel model);

	public IModelChange combineWith(IModelChange next) {
		return null;
	}
}
