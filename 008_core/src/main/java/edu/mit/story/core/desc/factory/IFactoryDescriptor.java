package edu.mit.story.core.desc.factory;

import edu.mit.story.core.descriptor.IRegisteredDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;

/**
 * A registered description factory.
 */
public interface IFactoryDescriptor extends IRegisteredDescriptor<IDescFactory> {

	/**
	 * The configuration the factory takes, or null.
	 */
	IConfigDescriptor getConfigurationDescriptor();
}
