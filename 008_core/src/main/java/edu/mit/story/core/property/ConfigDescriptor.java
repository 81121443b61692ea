package edu.mit.story.core.property;

import java.util.LinkedHashMap;

/**
 * Base of configuration descriptors: subclasses put their property descriptors by id, in the
 * order they are to be shown.
 */
public class ConfigDescriptor extends LinkedHashMap<String, IPropertyDescriptor> implements IConfigDescriptor {

	private static final long serialVersionUID = -2094372553016826641L;

	private String id;
	private String name;
	private String description;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
