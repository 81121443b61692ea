/*
 * Binds NLS message fields and keeps a ResourceBundle, both loaded once from the bundle named
 * after this class.
 */
package edu.mit.semantics.core;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public final class SemanticsMessages extends NLS {
	private static final String BUNDLE_NAME = SemanticsMessages.class.getName();
	private static final ResourceBundle fBundle;
	static {
		// The base name is the class's fully qualified name, so a matching properties file must be
		// on the classpath, or class initialization fails with MissingResourceException.
		fBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		NLS.initializeMessages(BUNDLE_NAME, SemanticsMessages.class);
	}

	private SemanticsMessages() {
	}

	public static ResourceBundle getBundle() {
		return fBundle;
	}
}
