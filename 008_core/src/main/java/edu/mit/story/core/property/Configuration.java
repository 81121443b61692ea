/*
 * Stores the values put, in insertion order, and nested configurations by key; reads fall back to
 * the descriptor's property defaults, so get and getValues can differ, since getValues shows only
 * what was put.
 */
package edu.mit.story.core.property;

import edu.mit.story.core.descriptor.Descriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values of properties by key, with the descriptor's defaults for the keys not put.
 */
public class Configuration extends Descriptor implements IConfiguration {

	private final IConfigDescriptor descriptor;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, IConfiguration> configurations = new HashMap<String, IConfiguration>();

	public Configuration(IConfigDescriptor descriptor) {
		this(descriptor.getID(), descriptor.getName(), descriptor.getDescription(), descriptor);
	}

	protected Configuration(String id, String name, String description, IConfigDescriptor descriptor) {
		super(id, name, description);
		this.descriptor = descriptor;
	}

	public String get(String key) {
		// Uses containsKey rather than a null check, so a key put with a null value returns null
		// instead of its default.
		if (values.containsKey(key))
			return values.get(key);
		// A null descriptor, as in a configuration built without one, skips the default lookup; a
		// key the descriptor does not hold also yields null.
		IPropertyDescriptor property = (descriptor == null) ? null : descriptor.get(key);
		return (property == null) ? null : property.getDefaultValue();
	}

	public String put(String key, String value) {
		return values.put(key, value);
	}

	public IConfiguration getConfiguration(String key) {
		return configurations.get(key);
	}

	public void putConfiguration(String key, IConfiguration configuration) {
		configurations.put(key, configuration);
	}

	public IConfigDescriptor getDescriptor() {
		return descriptor;
	}

	public Map<String, String> getValues() {
		return Collections.unmodifiableMap(values);
	}
}
