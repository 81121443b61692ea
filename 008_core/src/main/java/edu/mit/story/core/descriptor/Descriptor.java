/*
 * Holds a descriptor's id, name and description in final fields, so each getter returns its
 * constructor argument for the object's whole life.
 */
package edu.mit.story.core.descriptor;

/**
 * An id, name and description fixed at construction.
 */
public class Descriptor implements IDescriptor {

	private final String id;
	private final String name;
	private final String description;

	public Descriptor(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
