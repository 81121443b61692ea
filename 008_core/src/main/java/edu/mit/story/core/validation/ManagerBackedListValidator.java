package edu.mit.story.core.validation;

import edu.mit.story.core.IStoryConstants;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.manager.IManager;

import java.util.AbstractList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * The ManagerBackedListValidator implements the IListValidator
 * for the case when the set of valid values includes the valid
 * IDs of descriptors from a manager.
 * 
 */
public class ManagerBackedListValidator extends BaseValidator<String> implements
		IDescriptorListValidator<String> {
	/**
	 * This creates a live view of the list without needing to refresh
	 * it when items are added or deleted.
	 */
	@SuppressWarnings("synthetic-access")
	protected class ValueViewList extends AbstractList<String> {
		@Override
		public String get(int index) {
			// The cast is needed because the manager is typed IManager<?>.
			return ((IDescriptor) manager.getDescriptors().get(index)).getID();			
		}

		@Override
		public int size() {
			return manager.getDescriptors().size();
		}
	}

	public ManagerBackedListValidator(IManager<?> manager) {
		super();
		// Rejecting null here keeps the manager != null invariant.
		if (null == manager)
			throw new NullPointerException();
		this.manager = manager;
	}

	/*
	 * @see edu.mit.story.core.validation.IListValidator#getValueList()
	 */
	public List<String> getValueList() {
		// The view is built once but stays live because it delegates to the manager.
		if (null == valueList)
			valueList = new ValueViewList();
		return valueList;
	}
	
	/**
	 * Returns a live list of the descriptors in the manager.
	 */
	public List<? extends IDescriptor> getDescriptors() {
		// An unchecked cast; the list returned is the manager's own, not a copy.
		return (List<? extends IDescriptor>) manager.getDescriptors();
	}

	/*
	 * @see edu.mit.story.core.validation.IListValidator#isRestrictedToList()
	 */
	public boolean isRestrictedToList() {
		return true;
	}

	/*
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	@SuppressWarnings("synthetic-access")
	public IMessageProvider validate(String value) {
		if (null == value)
			return IStoryConstants.noNullValues;
		// IDs match exactly and case-sensitively against the manager's current descriptors; there
		// is no unrestricted fallback.
		for (IDescriptor desc : getDescriptors())
			if (desc.getID().equals(value))
				return null;
		return IStoryConstants.invalidValue;
	}

	public boolean isValueIDs() {
		return true;
	}

	/**
	 * The manager to which the valid values correspond.
	 * 
	 * @invariant manager != null
	 */
	IManager<?> manager;

	/**
	 * valueList is a live view of the IDs of the manager's descriptors.
	 */
	List<String> valueList;
	
}
