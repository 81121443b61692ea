package edu.mit.story.core.property;

import edu.mit.story.core.descriptor.IDescriptor;

import java.util.Map;

/**
 * Values of properties by key, and nested configurations of configurable properties. Its id names
 * what it configures.
 */
public interface IConfiguration extends IDescriptor {

	/**
	 * The value of the key: the value put, else the default of its property descriptor, else null.
	 */
	String get(String key);

	/**
	 * Returns the former value.
	 */
	String put(String key, String value);

	/**
	 * The configuration of the thing the value of the key names, or null.
	 */
	IConfiguration getConfiguration(String key);

	void putConfiguration(String key, IConfiguration configuration);

	/**
	 * The descriptor, or null for a configuration without one.
	 */
	IConfigDescriptor getDescriptor();

	/**
	 * The values put, by key.
	 */
	Map<String, String> getValues();
}
