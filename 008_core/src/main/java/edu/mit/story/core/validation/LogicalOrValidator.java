package edu.mit.story.core.validation;

import java.util.Collection;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * LogicalOrValidator
 * 
 */
public class LogicalOrValidator<T> extends MultiValidator<T> {
	
	/**
	 * Constructs a new LogicalOrValidator with no validators included initially.
	 */
	public LogicalOrValidator() {
		super();
	}

	/**
	 * Constructs a new LogicalOrValidator consisting of the 
	 * elements of the specified collection.
	 * <p>
	 * Note that null elements in the collection are simply ignored.
	 * </p>
	 * 
	 * @param validatorList a collection of validators to be
	 * included in this LogicalOrValidator.
	 * @see java.util.ArrayList#ArrayList(Collection)
	 */
	public LogicalOrValidator(Collection<IValidator<T>> validatorList) {
		super(validatorList);
	}

	/**
	 * If the value is 'ok' for any sub-validators in this Validator then return
	 * <code>null</code>, else return the last message from a sub-validator
	 * that reports an error or return <code>null</code> if
	 * there are no sub-validators.  If an error message is returned by a
	 * sub-validator, that message is ignored (only the last error message 
	 * is returned). 
	 * <p>
	 * Null elements in this MultiValidator are ignored.
	 * </p>
	 * 
	 * @return <code>null</code> if a sub-validator or no sub-validators
	 * report a successful condition.  Return the last message from a
	 * sub-validator that reports an error.
	 */
	@SuppressWarnings("null")
	public IMessageProvider validate(T object) {
		IMessageProvider result = null;
		
		for (IValidator<T> v : fValidators) {
			if (null == v)
				continue;
			result = v.validate(object);
			// The first null result accepts the value, and later validators are not called.
			if (null == result)
				return result;
		}
		
		// Returns the last non-null message, or null when the list is empty or holds only nulls.
		return result;
	}


	/*
	 * @see edu.mit.story.core.validation.IValidator#allowsInitialInvalidValue()
	 */
	public boolean allowsInitialInvalidValue() {
		return false;
	}

}
