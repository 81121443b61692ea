package edu.mit.story.core.manager;

import edu.mit.story.core.descriptor.ICreatableDescriptor;

/**
 * A manager of things registered for representations, such as the helper pages of the views;
 * each descriptor names its representation.
 */
public interface IHasRepManager<T, D extends ICreatableDescriptor<T>> extends ICreatableManager<T, D> {
}
