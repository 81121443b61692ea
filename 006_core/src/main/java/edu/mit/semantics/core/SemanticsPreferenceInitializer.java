/*
 * Registers the generic labeler as the default value of the default semantic role labeler
 * preference.
 */
package edu.mit.semantics.core;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class SemanticsPreferenceInitializer extends
		AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		// getDefault must already return the plugin instance, or this dereference throws
		// NullPointerException.
		final IPreferenceStore store = SemanticsPlugin.getDefault()
				.getPreferenceStore();

		// the default labeler is the generic labeler
		store.setDefault(ISemanticsConstants.KEY_DefaultSemRoleLabelerID,
				"edu.mit.semantics.core.genericLabeler");
	}

}
