/*
 * Loads the localized change names into the public static string fields through Eclipse NLS, and
 * also keeps the same properties file as a ResourceBundle for callers that look up keys directly.
 */
package nil.ucm.indications2.core;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class IndicationsMessages extends NLS {
	
	private static String BUNDLE_NAME = IndicationsMessages.class.getName();

	private static ResourceBundle fBundle;
	public static String CHANGE_RemoveModifierChange_name;
	public static String CHANGE_RemoveNucleusChange_name;
	public static String CHANGE_ModifyModifierTypeChange_name;
	public static String CHANGE_ModifyNucleusTypeChange_name;
	public static String CHANGE_SetCopularPredicateChange_name;

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, IndicationsMessages.class);
		// Both loads use the fully qualified class name as the bundle base name, so the properties
		// file has to sit beside this class in its package.
		fBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	private IndicationsMessages() {
	}

	public static ResourceBundle getBundle() {
		return fBundle;
	}
}
