package edu.mit.story.core.datamodel;

/**
 * A {@link IModelWrapper}: hands view models to a viewer as its input.
 */
public class ModelWrapper<T extends IViewModel> implements IModelWrapper {

	private final T[] models;

	public ModelWrapper(T[] models) {
		this.models = models;
	}

	@Override
	public T[] getModels() {
		return models;
	}
}
