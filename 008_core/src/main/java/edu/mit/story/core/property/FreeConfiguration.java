package edu.mit.story.core.property;

/**
 * A configuration without a descriptor: only the values put, under the given id.
 */
public class FreeConfiguration extends Configuration {

	public FreeConfiguration(String id) {
		super(id, id, null, null);
	}
}
