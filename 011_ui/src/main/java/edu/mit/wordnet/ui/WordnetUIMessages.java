/*
 * Holds the UI plug-in's translated strings. The static initializer has NLS fill each public
 * static String field from the properties bundle named after this class, matching entries by field
 * name. It also loads that same bundle as a ResourceBundle for lookups by key.
 */
package edu.mit.wordnet.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the WordNet UI plug-in. The keys of the actions (prefix + "label", "tooltip",
 * "description" and "image") are read from {@link #getBundle()}.
 */
public class WordnetUIMessages extends NLS {

	/**
	 * The base name is the fully qualified class name, so the properties file is looked up in this
	 * class's package.
	 */
	private static final String BUNDLE_NAME = WordnetUIMessages.class.getName();
	private static final ResourceBundle fBundle;

	public static String ACTION_ChoosePointerType_prefix;
	public static String ACTION_PreviousSynsetHierarchies_prefix;
	public static String ACTION_SelectPointerType_prefix;
	public static String ACTION_ShowSynsetIDs_prefix;

	public static String DIALOG_MESSAGE_WordSearchResult;
	public static String JOB_NAME_Search;
	public static String MSG_NotAWord;
	public static String MSG_WSDWordSelection_message;
	public static String MSG_WSDWordSelection_note;
	public static String PAGE_WSDPresentationOrder_title;

	public static String WIZARD_NewSubjectFile_title;
	public static String WIZARD_PAGE_SpecifySubject_title;
	public static String WIZARD_PAGE_SpecifySubject_desc;
	public static String WIZARD_PAGE_SpecifySubject_SubjectIDField_label;
	public static String WIZARD_PAGE_SpecifySubject_TaskIDField_label;
	public static String WIZARD_PAGE_SpecifyWSDDataExportFile_title;
	public static String WIZARD_PAGE_SpecifyWSDDataExportFile_desc;
	public static String WIZARD_WSD_title;

	static {
		// This runs in the static initializer, so the fields are filled before any of them can be
		// read.
		NLS.initializeMessages(BUNDLE_NAME, WordnetUIMessages.class);
		// ResourceBundle.getBundle throws MissingResourceException when no bundle is found, and
		// that failure stops the class from initializing.
		fBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	/**
	 * Private, since only the static members are used.
	 */
	private WordnetUIMessages() {
	}

	public static ResourceBundle getBundle() {
		return fBundle;
	}
}
