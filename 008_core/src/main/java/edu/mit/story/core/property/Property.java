package edu.mit.story.core.property;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable key and value.
 */
public class Property implements IProperty {

	private String key;
	private String value;

	public Property(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * New properties with the keys and values of the given ones, in order.
	 */
	public static List<IProperty> copy(List<? extends IProperty> properties) {
		List<IProperty> result = new ArrayList<IProperty>(properties.size());
		for (IProperty p : properties)
			result.add(new Property(p.getKey(), p.getValue()));
		return result;
	}

	/**
	 * The first property with the given key, or null.
	 */
	public static IProperty getProperty(String key, List<? extends IProperty> properties) {
		for (IProperty p : properties)
			if (key.equals(p.getKey()))
				return p;
		return null;
	}
}
