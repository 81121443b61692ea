/*
 * Loads the UI texts when the class is first used: NLS fills the public String fields from the
 * bundle named after the class, which getBundle also returns.
 */
package nil.ucm.indications2.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/** User Interface Messages Bundle
 * 
 * @see NLS Standard implementation for message bundle classes.
 * 
 */
public class IndicationsUIMessages extends NLS {
	private static String BUNDLE_NAME = IndicationsUIMessages.class.getName();

	private static ResourceBundle fBundle;

	static {
		NLS.initializeMessages(BUNDLE_NAME, IndicationsUIMessages.class);
		fBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	private IndicationsUIMessages() {
	}

	public static ResourceBundle getBundle() {
		return fBundle;
	}

	/**
	 * These fields have no initializers, so the values NLS sets in the static block above are not
	 * overwritten.
	 */
	public static String MSG_NoIndicationStructures;
	public static String DIALOG_SelectIndication_Title;
	public static String DIALOG_SelectIndication_Prompt;

}
