package edu.mit.story.core.algorithm;

import edu.mit.story.core.descriptor.IRegisteredDescriptor;
import edu.mit.story.core.manager.ICreatableManager;

/**
 * The registry of the algorithms of one kind; create(id) makes a new instance.
 */
public interface IAlgorithmManager<T> extends ICreatableManager<T, IRegisteredDescriptor<T>> {
}
