/*
 * A property descriptor whose default value lives in a preference store under a key. The
 * constructor passes the current stored string to the superclass, and getDefaultValue reads the
 * store again on each call.
 */
package edu.mit.story.core.validation;

import edu.mit.story.core.property.PropertyDescriptor;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * PreferenceStoreBackedPropertyDescriptor
 *
 */
public class PreferenceStoreBackedPropertyDescriptor extends PropertyDescriptor {
	
	public PreferenceStoreBackedPropertyDescriptor(String id, String name, String description,
	                                               IValidator<String> validator, boolean isConfigurable,
	                                               String prefKey, IPreferenceStore store) {
		// store is dereferenced here before the fields are set, so it must be non-null.
		super(id, name, description, store.getString(prefKey), validator, isConfigurable);
		this.prefKey = prefKey;
		this.store = store;
	}

	@Override
	public String getDefaultValue() {
		return store.getString(prefKey);
	}

	private final String prefKey;
	
	private final IPreferenceStore store;

}
