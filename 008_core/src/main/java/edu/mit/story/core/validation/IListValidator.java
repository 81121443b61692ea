package edu.mit.story.core.validation;

import java.util.List;

/**
 * A validator that has a defined set of valid values
 * 
 */
public interface IListValidator<V> extends IValidator<V> {
	/**
	 * Return a List of valid values for matching values.
	 *
	 * @return the list
	 */
	List<V> getValueList(); 

	/**
	 * Return true if inputs not in the list are considered invalid.
	 *
	 * @return true if inputs not in the list are considered invalid.
	 */
	boolean isRestrictedToList();
}
