package edu.mit.story.core.property;

import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.validation.IValidator;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * One string-valued property of a configuration: its id, name, description, default value and
 * validator. A configurable property has values that name things with configurations of their own.
 */
public interface IPropertyDescriptor extends IDescriptor {

	String getDefaultValue();

	IValidator<String> getValidator();

	boolean isConfigurableProperty();

	boolean isValid(String value);

	IMessageProvider validate(String value);

	boolean allowsInitialInvalidValue();
}
