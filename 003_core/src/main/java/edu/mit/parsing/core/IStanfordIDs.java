/*
 * Holds the string identifiers for the Stanford plugin: the bundle ID that the load jobs pass to
 * Platform.getBundle before reading any data file, and the IDs that parser and tagger descriptors
 * carry and that getParserType and getTaggerType compare against.
 */
package edu.mit.parsing.core;

/**
 * IDs for plugins, tokenizers, taggers and parsers
 *
 */
public interface IStanfordIDs {
	/*
	 * Plugins
	 */
	public static final String PLUGIN_Stanford = "edu.stanford.parser"; //$NON-NLS-1$
	
	/*
	 * Tokenizers
	 */
	public static final String TOKENIZER_Penn = "edu.stanford.parser.tokenizer.penn"; //$NON-NLS-1$
	public static final String SENTENCEDETECTOR_Stanford = "edu.stanford.parser.sentencedetector.stanford"; //$NON-NLS-1$
	
	/*
	 * Taggers
	 */
	public static final String TAGGER_Bidirectional = "edu.stanford.parser.postagger.bidirectional"; //$NON-NLS-1$
	public static final String TAGGER_LeftThree = "edu.stanford.parser.postagger.leftthree"; //$NON-NLS-1$
	
	/*
	 * Parsers
	 */
	public static final String PARSER_EnglishPCFG = "edu.stanford.parser.phraseparser.englishpcfg"; //$NON-NLS-1$
	public static final String PARSER_EnglishFactored = "edu.stanford.parser.phraseparser.englishfactored"; //$NON-NLS-1$
	public static final String PARSER_WSJPCFG = "edu.stanford.parser.phraseparser.wsjpcfg"; //$NON-NLS-1$
	public static final String PARSER_WSJFactored = "edu.stanford.parser.phraseparser.wsjfactored"; //$NON-NLS-1$
}
