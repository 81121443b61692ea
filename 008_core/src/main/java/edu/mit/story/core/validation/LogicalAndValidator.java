package edu.mit.story.core.validation;

import java.util.Collection;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * LogicalAndValidator
 * 
 */
public class LogicalAndValidator<T> extends MultiValidator<T> {
	
	/**
	 * Constructs a new LogicalAndValidator with no validators included initially.
	 */
	public LogicalAndValidator() {
		super();
	}

	/**
	 * Constructs a new LogicalAndValidator consisting of the 
	 * elements of the specified collection.
	 * <p>
	 * Note that null elements in the collection are simply ignored.
	 * </p>
	 * 
	 * @param validatorList a collection of validators to be
	 * included in this LogicalAndValidator.
	 * @see java.util.ArrayList#ArrayList(Collection)
	 */
	public LogicalAndValidator(Collection<IValidator<T>> validatorList) {
		super(validatorList);
	}

	/**
	 * If the value is 'ok' for all validators in this Validator then return
	 * <code>null</code>, else return the message from the first validator
	 * that reports an error.  Validators are tested in the order they occur
	 * in the internal list.  If an error message is returned by another
	 * validator, that message is ignored (only the first error message 
	 * is returned). 
	 * <p>
	 * Null elements in this MultiValidator are ignored.
	 * </p>
	 * <p>
	 * If no validators have been added to this MultiValidator then <code>null</code>
	 * is returned.  This method returns a non-null value if and only if a
	 * non-null value is returned by some validator or subvalidator.
	 * </p>
	 * @return <code>null</code> if the value is 'ok' for all validators in
	 * this LogicalAndValidator, else return the message from the first validator
	 * that reports an error.
	 */
	public IMessageProvider validate(T object) {
		IMessageProvider result = null;
		
		// Validators run in list order, and the first non-null result ends the loop, even one that
		// is not an error.
		for (IValidator<T> v : fValidators) {
			if (null == v)
				continue;
			result = v.validate(object);
			if (null != result)
				return result;
		}
		
		return null;
	}


	/*
	 * @see edu.mit.story.core.validation.IValidator#allowsInitialInvalidValue()
	 */
	public boolean allowsInitialInvalidValue() {
		// Always false, whatever the sub-validators allow.
		return false;
	}

}
