/*
 * Keeps a property's default, optional validator and configurable flag, and answers the validation
 * questions by delegating to the validator, falling back to permissive answers when none is set.
 */
package edu.mit.story.core.property;

import edu.mit.story.core.descriptor.Descriptor;
import edu.mit.story.core.validation.IValidator;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A string property with a fixed default value; a property without a validator accepts any
 * value.
 */
public class PropertyDescriptor extends Descriptor implements IPropertyDescriptor {

	private final String defaultValue;
	private final IValidator<String> validator;
	private final boolean configurable;

	public PropertyDescriptor(String id, String name, String description, String defaultValue,
			IValidator<String> validator, boolean configurable) {
		super(id, name, description);
		this.defaultValue = defaultValue;
		this.validator = validator;
		this.configurable = configurable;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public IValidator<String> getValidator() {
		return validator;
	}

	public boolean isConfigurableProperty() {
		return configurable;
	}

	public boolean isValid(String value) {
		return validator == null || validator.isValid(value);
	}

	public IMessageProvider validate(String value) {
		// With no validator there is no message, so callers get null rather than an empty
		// provider.
		return validator == null ? null : validator.validate(value);
	}

	public boolean allowsInitialInvalidValue() {
		// Without a validator an invalid starting value is tolerated, in line with isValid
		// accepting every value.
		return validator == null || validator.allowsInitialInvalidValue();
	}
}
