package edu.mit.story.core.desc.factory;

import edu.mit.story.core.manager.IManager;

/**
 * The registry of description factories.
 */
public interface IFactoryManager extends IManager<IFactoryDescriptor> {
}
