package edu.mit.story.core.validation;

import edu.mit.story.core.descriptor.IDescriptor;

import java.util.List;

/**
 * IDescriptorListValidator
 *
 */
public interface IDescriptorListValidator<V> extends IListValidator<V> {
	/**
	 * Return the List of valid descriptors
	 *
	 * @return the list
	 */
	List<? extends IDescriptor> getDescriptors(); 
}
