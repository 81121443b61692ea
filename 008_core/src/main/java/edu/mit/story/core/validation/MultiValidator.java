package edu.mit.story.core.validation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * MultiValidator is an abstract implementation of the Validator
 * interface and a List to contain the Validators that can be
 * used to validate Objects.
 * 
 */
public abstract class MultiValidator<T> extends AbstractList<IValidator<T>>
                                                           implements IValidator<T> {

	/**
	 * Constructs a new empty MultiValidator.
	 * 
	 * @see java.util.ArrayList#ArrayList()
	 */
	public MultiValidator() {
		super();
		this.fValidators = new ArrayList<IValidator<T>>();
	}

	/**
	 * Constructs a new empty MultiValidator with the specified initial capacity.
	 * 
	 * @param initialCapacity
	 * @see java.util.ArrayList#ArrayList(int)
	 */
	public MultiValidator(int initialCapacity) {
		super();
		this.fValidators = new ArrayList<IValidator<T>>(initialCapacity);
	}

	/**
	 * Constructs a new MultiValidator consisting of the 
	 * elements of the specified collection.
	 * 
	 * @param validatorList a collection of validators to be
	 * included in this MultiValidator.
	 * @see java.util.ArrayList#ArrayList(Collection)
	 */
	public MultiValidator(Collection<IValidator<T>> validatorList) {
		// The collection is copied, so later changes to it have no effect; a null collection
		// throws from ArrayList.
		this.fValidators = new ArrayList<IValidator<T>>(validatorList);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.AbstractList#add(int, Object)
	 */
	@Override
	public void add(int index, IValidator<T> element) {
		// AbstractList.add(E) calls add(size(), e), so appending goes through this override as
		// well.
		fValidators.add(index, element);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	@Override
	public IValidator<T> get(int index) {
		return fValidators.get(index);
	}

	/**
	 * Check to see if the value is valid for this MultiValidator.
	 * @return <code>true</code> if the value is ok else return <code>false</code>.
	 */
	/*
	 * @see edu.mit.story.core.validation.IValidator#isValid(java.lang.Object)
	 */
	public boolean isValid(T value) {
		IMessageProvider msg = validate(value);
		// Only an ERROR result fails, so LogicalOrValidator's last message, if it is a warning,
		// still counts as valid.
		return (msg != null) ? (msg.getMessageType() != IMessageProvider.ERROR) : true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.AbstractList#remove(int)
	 */
	@Override
	public IValidator<T> remove(int index) {
		// Removing shifts later validators down, which changes the order in which they run.
		return fValidators.remove(index);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.AbstractCollection#size()
	 */
	@Override
	public int size() {
		return fValidators.size();
	}

	/**
	 * List of validators used for checking the value.
	 */
	List<IValidator<T>> fValidators;

}
