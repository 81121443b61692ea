/*
 * Loads localized UI messages through Eclipse NLS. The static initializer fills each public static
 * String field from the properties bundle named after this class. getBundle exposes the same
 * bundle for direct ResourceBundle lookups.
 */
package edu.mit.semantics.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public final class SemanticsUIMessages extends NLS {
	
	private static final String BUNDLE_NAME = SemanticsUIMessages.class.getName();
	private static final ResourceBundle fBundle= ResourceBundle.getBundle(BUNDLE_NAME);

	private SemanticsUIMessages() {
		// Do not instantiate
	}

	public static ResourceBundle getBundle() {
		return fBundle;
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, SemanticsUIMessages.class);
	}
	
	/** messages */
	
	public static String MSG_SemRoleCreatorInstructions;
	public static String MSG_NoSemRoleEnabledModelAvailable;
	public static String MSG_NoSemRoles;

}
