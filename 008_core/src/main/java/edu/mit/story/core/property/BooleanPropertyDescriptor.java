package edu.mit.story.core.property;

import edu.mit.story.core.validation.BooleanValidator;

/**
 * A property whose values are "true" and "false".
 */
public class BooleanPropertyDescriptor extends PropertyDescriptor {

	public BooleanPropertyDescriptor(String id, String name, String description, boolean defaultValue) {
		super(id, name, description, Boolean.toString(defaultValue), new BooleanValidator(), false);
	}
}
