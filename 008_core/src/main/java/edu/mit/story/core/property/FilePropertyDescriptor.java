package edu.mit.story.core.property;

import edu.mit.story.core.validation.IValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A property whose value is the path of a file with one of the allowed extensions.
 */
public class FilePropertyDescriptor extends PropertyDescriptor {

	private final Set<String> allowedExtensions;

	public FilePropertyDescriptor(String id, String name, String description, String defaultValue,
			IValidator<String> validator, String... allowedExtensions) {
		super(id, name, description, defaultValue, validator, false);
		this.allowedExtensions = Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(allowedExtensions)));
	}

	public Set<String> getAllowedExtensions() {
		return allowedExtensions;
	}
}
