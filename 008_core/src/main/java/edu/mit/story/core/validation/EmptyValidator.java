package edu.mit.story.core.validation;

import edu.mit.story.core.IStoryConstants;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Accepts only the zero-length string; null and any other string, whitespace included, fail.
 */
public class EmptyValidator implements IValidator<String> {
	
	/**
	 * Returns true if and only if value is the empty string 
	 * whose length() == 0.
	 */
	public boolean isValid(String value) {
		if (null != value)
			return (value.length() == 0);
		return false;
	}
	/**
	 * Returns a message if and only if value is not the empty string
	 * whose length() == 0.
	 */
	public IMessageProvider validate(String value) {
		// Null gets its own message ahead of isValid, so callers can tell null apart from
		// non-empty input.
		if (null == value)
			return IStoryConstants.noNullValues;
		return (isValid(value)? null : IStoryConstants.invalidValue);
	}
	
	/*
	 * @see edu.mit.story.core.validation.IValidator#allowsInitialInvalidValue()
	 */
	public boolean allowsInitialInvalidValue() {
		return false;
	}

}
