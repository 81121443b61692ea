package edu.mit.story.core.validation;

import edu.mit.story.core.IStoryConstants;
import edu.mit.story.core.descriptor.IDescriptor;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * DescriptorListValidator
 *
 */
public class DescriptorListValidator implements IDescriptorListValidator<String> {
	@SuppressWarnings("synthetic-access")
	protected class ValueViewList extends AbstractList<String> {
		@Override
		public String get(int index) {
			return getDescriptors().get(index).getID();			
		}

		@Override
		public int size() {
			return getDescriptors().size();
		}
	}

	
	/**
	 * Construct a DescriptorListValidator.
	 * 
	 * @param descriptors a list of descriptors representing valid values
	 * @param isRestricted
	 */
	public DescriptorListValidator(List<? extends IDescriptor> descriptors, boolean isRestricted) {
		super();
		this.isRestricted = isRestricted;
		// The list is copied, so later changes by the caller do not alter the valid set; null
		// stays null.
		this.descriptors = (descriptors==null)? null : new ArrayList<IDescriptor>(descriptors);
	}

	/*
	 * @see edu.mit.story.core.validation.IListValidator#getValueList()
	 */
	public List<String> getValueList() {
		if (null == unmodifiableValues)
			unmodifiableValues = new ValueViewList();
		return unmodifiableValues;
	}

	public List<IDescriptor> getDescriptors() {
		if (null == descriptors)
			return null;
		// The unmodifiable wrapper is built once and reused on later calls.
		if (null == unmodifiableDescriptors)
			unmodifiableDescriptors = Collections.unmodifiableList(descriptors);
		return unmodifiableDescriptors;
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
	@SuppressWarnings("synthetic-access")
	public IMessageProvider validate(String value) {
		if (null == value)
			return IStoryConstants.noNullValues;
		// IDs match exactly and case-sensitively, and a listed ID is accepted before doValidate is
		// considered.
		if (null != descriptors)
			for (IDescriptor desc : descriptors)
				if (desc.getID().equals(value))
					return null;
		// A value outside the list fails when restricted; otherwise doValidate decides.
		return (isRestricted? IStoryConstants.invalidValue : doValidate(value));
	}

	/**
	 * For validators that are not restricted, this is a method for colleagues
	 * to override and introduce their specialized validation.
	 *
	 * @param value
	 * 
	 * @return the result of the validation or null if validation passes.
	 * @see #validate(String)
	 * @see #isRestrictedToList()
	 */
	@SuppressWarnings("unused")
	protected IMessageProvider doValidate(String value) {
		// By default every unlisted value passes.
		return null;
	}

	public boolean isValueIDs() {
		return true;
	}
	/*
	 * @see edu.mit.story.core.validation.IValidator#isValid(java.lang.Object)
	 */
	public boolean isValid(String value) {
		IMessageProvider msg = validate(value);
		// Only an ERROR message fails; other message types still count as valid.
		return (msg == null) || (msg.getMessageType() != IMessageProvider.ERROR);
	}
	
	/*
	 * @see edu.mit.story.core.validation.IValidator#allowsInitialInvalidValue()
	 */
	public boolean allowsInitialInvalidValue() {
		return false;
	}

	/**
	 * list of Descriptors
	 * 
	 * @invariant no descriptors.get(i) == null
	 */
	protected List<? extends IDescriptor> descriptors;
	
	
	
	/** 
	 * Whether values not in the list are considered invalid.
	 */
	protected boolean isRestricted;
	
	
	List<String> unmodifiableValues;
	List<IDescriptor> unmodifiableDescriptors;
	

}
