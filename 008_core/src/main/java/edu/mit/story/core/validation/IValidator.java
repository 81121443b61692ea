package edu.mit.story.core.validation;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Validator
 * 
 */
public interface IValidator<T> {
	/**
	 * If the value is 'ok' for this validator then return
	 * <code>null</code>, else return an error message.
	 * @return <code>null</code> if the value is 'ok' for this validator, else
	 * returns an error message.
	 */
	IMessageProvider validate(T value);

	/**
	 * Return whether the value is valid for this validator.
	 */
	boolean isValid(T value);

	/**
	 * Return if an invalid initial value is allowed.
	 *
	 * @return if an invalid initial value is allowed.
	 */
	boolean allowsInitialInvalidValue();
}
