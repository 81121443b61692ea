/*
 * Holds message texts that NLS loads when the class is loaded, filling each public static String
 * field from the bundle entry with the same key; the private constructor keeps the class from
 * being instantiated.
 */
package edu.mit.wordnet.core;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the WordNet core plug-in.
 */
public class WordnetMessages extends NLS {

	private static final String BUNDLE_NAME = "edu.mit.wordnet.core.WordnetMessages";

	public static String MSG_Problem_SubjectNumber_CannotBeNull;
	public static String MSG_Problem_SubjectNumber_MustBeEightDigits;
	public static String MSG_Problem_SubjectNumber_NotAValidID;
	public static String MSG_Problem_TaskNumber_CannotBeNull;
	public static String MSG_Problem_TaskNumber_MustBeEightDigits;
	public static String MSG_Problem_TaskNumber_NotAValidID;

	static {
		NLS.initializeMessages(BUNDLE_NAME, WordnetMessages.class);
	}

	private WordnetMessages() {
	}
}
