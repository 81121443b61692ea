package edu.mit.discourse.core.rep.refprops;

/**
 * The kinds of things the text says about a referent.
 */
public enum PropertyType {
	UNKNOWN("Unknown"),
	PHYSICAL("Physical"),
	MENTAL("Mental"),
	SOCIAL("Social");

	private final String name;

	private PropertyType(String name) {
		this.name = name;
	}

	/**
	 * The name to show to the user.
	 */
	public String getName() {
		return name;
	}
}
