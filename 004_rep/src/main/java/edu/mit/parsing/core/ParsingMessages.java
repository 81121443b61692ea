/*
 * Holds the parsing core's localized strings. The static block has NLS fill each public static
 * String field from the properties bundle, matching each field's name to a key. The fields cover
 * factory parameter names and descriptions, node operation names and preference labels.
 */
package edu.mit.parsing.core;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the parsing core plug-in.
 */
public class ParsingMessages extends NLS {

	/**
	 * NLS resolves locale variants from this base name, so it must match the properties file's
	 * package path.
	 */
	private static final String BUNDLE_NAME = "edu.mit.parsing.core.ParsingMessages";

	public static String FACTORY_PARAM_NAME_Tokenizer;
	public static String FACTORY_PARAM_DESC_Tokenizer;
	public static String FACTORY_PARAM_NAME_SentenceDetector;
	public static String FACTORY_PARAM_DESC_SentenceDetector;
	public static String FACTORY_PARAM_NAME_Tagger;
	public static String FACTORY_PARAM_DESC_Tagger;
	public static String FACTORY_PARAM_NAME_Parser;
	public static String FACTORY_PARAM_DESC_Parser;
	public static String FACTORY_PARAM_NAME_Stemmer;
	public static String FACTORY_PARAM_DESC_Stemmer;

	public static String OP_NAME_CutNode;
	public static String OP_NAME_DeleteNode;
	public static String OP_NAME_InsertNode;
	public static String OP_NAME_MoveNode;
	public static String OP_NAME_RenameNode;

	public static String PREF_PAGE_NAME_ParsingPlugin;
	public static String PREF_DefaultTokenizerID_name;
	public static String PREF_DefaultStemmerID_name;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ParsingMessages.class);
	}

	private ParsingMessages() {
	}
}
