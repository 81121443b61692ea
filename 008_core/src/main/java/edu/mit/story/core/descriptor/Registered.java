package edu.mit.story.core.descriptor;

/**
 * An id, name and description that can be set at any time.
 */
public class Registered implements IRegistered {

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
