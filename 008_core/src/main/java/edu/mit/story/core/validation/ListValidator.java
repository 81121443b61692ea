package edu.mit.story.core.validation;

import edu.mit.story.core.IStoryConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A general implementation of the IListValidator interface. 
 * The valid values are defined in a list passed to the
 * constructor.
 * 
 */
public class ListValidator<V> extends BaseValidator<V> implements IListValidator<V> { 
	
	/**
	 * Construct a ListValidator.
	 * 
	 * @param values a list of valid values
	 * @param isRestricted
	 * 
	 * @throws NullPointerException if values == null.
	 */
	public ListValidator(List<V> values, boolean isRestricted) {
		super();
		if (null == values)
			throw new NullPointerException();
		// The list is copied and then wrapped, so neither the caller nor users of getValueList can
		// change the valid set.
		this.values = Collections.unmodifiableList(new ArrayList<V>(values));
		this.isRestricted = isRestricted;
	}

	/*
	 * @see edu.mit.story.core.validation.IListValidator#getValueList()
	 */
	public List<V> getValueList() {
		return values;
	}

	/*
	 * @see edu.mit.story.core.validation.IListValidator#isRestrictedToList()
	 */
	public boolean isRestrictedToList() {
		return isRestricted;
	}

	/*
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	public IMessageProvider validate(V value) {
		// Null fails whether or not the validator is restricted.
		if (null == value)
			return IStoryConstants.noNullValues;
		
		// Membership uses equals on the stored values.
		if (values.contains(value))
			return null;
		// A restricted validator reports the rejected value in the text; an unrestricted one
		// defers to doValidate.
		return (isRestricted? new Message("The value is invalid: "+String.valueOf(value), //$NON-NLS-1$
		                                  IMessageProvider.ERROR) : doValidate(value));
	}

	/**
	 * For validators that are not restricted, this is a method for colleagues
	 * to override and introduce their specialized validation.
	 *
	 * @param value
	 * 
	 * @return the result of the validation or null if validation passes.
	 * @see #validate(Object)
	 * @see #isRestrictedToList()
	 */
	@SuppressWarnings("unused")
	protected IMessageProvider doValidate(V value) {
		// By default every unlisted value passes.
		return null;
	}

	
	private final List<V> values;

	private final boolean isRestricted;
	
}
