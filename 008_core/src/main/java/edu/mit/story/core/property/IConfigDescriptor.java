package edu.mit.story.core.property;

import edu.mit.story.core.descriptor.IRegistered;

import java.io.Serializable;
import java.util.Map;

/**
 * Describes a configuration: its property descriptors by id, in order.
 */
public interface IConfigDescriptor extends IRegistered, Map<String, IPropertyDescriptor>, Serializable {
}
