/*
 * Loads the localized texts of the story core plug-in into the public static fields through
 * Eclipse's NLS mechanism. Code reads the fields directly, for example when logging a missing
 * extension point.
 */
package edu.mit.story.core;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the story core plug-in.
 */
public class StoryMessages extends NLS {

	/**
	 * The base name of the properties bundle whose keys are matched to the fields below.
	 */
	private static final String BUNDLE_NAME = "edu.mit.story.core.StoryMessages";

	/**
	 * NLS fills each field from the bundle key with the same name, so renaming a field also means
	 * renaming its key.
	 */
	public static String MSG_ERR_MissingExtensionPoint;
	public static String MSG_FileDoesNotExist;
	public static String MSG_FilenameIsEmpty;
	public static String MSG_FilenameIsInvalid;
	public static String MSG_PathIsInvalid;

	public static String MSG_HostnameNotValid;
	public static String MSG_HostnameCannotBeEmpty;
	public static String MSG_HostnameHasLessThan256Chars;
	public static String MSG_HostnameCannotBeginWithPeriod;
	public static String MSG_HostnameCannotEndWithPeriod;
	public static String MSG_HostnameHasLessThan128Blocks;
	public static String MSG_HostnameBlockLessThan64Chars;
	public static String MSG_HostnameIllegalCharacter;

	public static String MSG_IPAddressNotValid;
	public static String MSG_IPAddressCannotBeEmpty;
	public static String MSG_IPAddressMustHave4Blocks;
	public static String MSG_IPAddressBlocksMustHave8Bits;
	public static String MSG_IPAddressPortIsLessThan65535;

	static {
		// Runs once when the class loads, before any field is read.
		NLS.initializeMessages(BUNDLE_NAME, StoryMessages.class);
	}

	/**
	 * Only static fields are used, so no instances are made.
	 */
	private StoryMessages() {
	}
}
