/*
 * Rejects null, empty or whitespace-only strings, returning one error message that the constructor
 * builds once from the given object name.
 */
package edu.mit.story.core.validation;

import org.eclipse.jface.dialogs.IMessageProvider;

public class NonEmptyStringValidator extends BaseValidator<String> {
	
	/**
	 * objectName must be non-null and not blank; otherwise trim throws NullPointerException or the
	 * check throws IllegalArgumentException.
	 */
	public NonEmptyStringValidator(String objectName) {
		// the objectName must not be blank
		if (0 == objectName.trim().length())
			throw new IllegalArgumentException();
		this.objectName = objectName;
		// Because the message is built once, validate returns this same instance on every failure.
		this.errorMessage = new Message("The "+objectName+
		                                " may not be null, empty, or all whitespace",
		                                IMessageProvider.ERROR);
	}

	/*
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	public IMessageProvider validate(String object) {
		// Valid input returns null, as IValidator requires.
		return ((null == object)||(0==object.trim().length()))? errorMessage : null;
	}

	protected final String objectName;
	
	protected final Message errorMessage;

}
