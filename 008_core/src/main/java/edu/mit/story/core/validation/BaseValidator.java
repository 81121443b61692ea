package edu.mit.story.core.validation;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

/**
 * The base class for all the validators. These validators should conform
 * to the JFace convention of validation where the validate() method returns
 * a non-null IMessageProvider if there is an error of some kind, and null
 * if the input is valid.
 * 
 */
public abstract class BaseValidator<T> implements IValidator<T> {
	
	/**
	 * Return if null input is allowed.
	 *
	 * @return if null input is allowed.
	 */
	public boolean allowsInitialInvalidValue() {
		// Defaults to false; subclasses that accept a bad starting value override this.
		return false;
	}

	/*
	 * @see edu.mit.story.core.validation.IValidator#isValid(java.lang.Object)
	 */
	@SuppressWarnings("synthetic-access")
	public boolean isValid(T value) {
		IMessageProvider msg = validate(value);
		// Only an ERROR message fails; a non-null message of type NONE, INFORMATION or WARNING
		// still counts as valid.
		return (msg != null) ? (msg.getMessageType() != IMessageProvider.ERROR) : true;
	}



	/**
	 * A utility method to help validators to construct error messages out
	 * of generic inputs. This helper method puts the value to be validated
	 * in the error message, similar to the Java class <code>NumberFormatException</code>.
	 *
	 * @param message a message to be displayed to the user.  The string must use the '{0}' argument
	 * syntax as described in the javadocs for NLS.bind().
	 * 
	 * @param binding the value to be inserted into the text <code>message</code> 
	 * using the '{0}' syntax.
	 * 
	 * @param additional any additional information that should be added to the end
	 * of the message.  This may be null or the empty string if no additional info
	 * needs to be provided.
	 * 
	 * @return the message as it should be provided to the higher level system.
	 */
	protected IMessageProvider bind(String message, String binding, String additional) {
		// A null additional appends nothing; otherwise it is appended with no separator, so it
		// must carry its own leading space or punctuation.
		return new Message(NLS.bind(message, binding)+(null == additional?"":additional), IMessageProvider.ERROR);
	}



}
