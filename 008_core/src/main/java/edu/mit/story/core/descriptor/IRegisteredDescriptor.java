package edu.mit.story.core.descriptor;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A creatable descriptor read from an extension point.
 */
public interface IRegisteredDescriptor<T> extends ICreatableDescriptor<T> {

	IConfigurationElement getConfigurationElement();
}
