/*
 * Supplies localized names, descriptions, job names and error texts for parsers and taggers. The
 * first use of the class runs its static block, where Eclipse NLS fills each public static String
 * field from the bundle named by the class's fully qualified name; getBundle returns that same
 * bundle loaded directly through ResourceBundle.
 */
package edu.mit.parsing.core;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * NLS-compatible messages for the Stanford PCFG parser plugin.
 *
 */
public class StanfordMessages extends NLS {
	/**
	 * The base name is the class's own qualified name, so the properties resource must share this
	 * class's package and name.
	 */
	private static String BUNDLE_NAME = StanfordMessages.class.getName();
	private static ResourceBundle fBundle = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private StanfordMessages() {
	}
	
	public static ResourceBundle getBundle() {
		return fBundle;
	}

	public static String PARSER_NAME_EnglishPCFG;
	public static String PARSER_DESC_EnglishPCFG;
	
	public static String PARSER_NAME_EnglishFactored;
	public static String PARSER_DESC_EnglishFactored;
	
	public static String PARSER_NAME_WSJPCFG;
	public static String PARSER_DESC_WSJPCFG;
	
	public static String PARSER_NAME_WSJFactored;
	public static String PARSER_DESC_WSJFactored;

	public static String TOKENIZER_NAME_Penn;
	public static String TOKENIZER_DESC_Penn;
	
	public static String TAGGER_NAME_BidirectionalTagger;
	public static String TAGGER_DESC_BidirectionalTagger;
	
	public static String TAGGER_NAME_Left3Tagger;
	public static String TAGGER_DESC_Left3Tagger;

	/**
	 * The Init messages hold a {0} placeholder that the load jobs replace with the descriptor
	 * name.
	 */
	public static String JOB_MSG_Parser_Init;
	public static String JOB_MSG_Parser_Load;
	public static String JOB_MSG_Tagger_Init;
	public static String JOB_MSG_Tagger_Load;
	
	public static String JOB_NAME_InitializeParser;
	public static String JOB_NAME_InitializeTagger;
	
	public static String MSG_ERR_CantFindParserFile;
	public static String MSG_ERR_ParserConstructionError;
	public static String MSG_ERR_TaggerConstructionError;
	public static String MSG_ERR_TaggerAlreadyInit;
	
	static {
		initializeMessages(BUNDLE_NAME, StanfordMessages.class);
	}
}
