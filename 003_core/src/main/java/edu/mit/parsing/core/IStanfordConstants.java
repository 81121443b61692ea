package edu.mit.parsing.core;

import edu.mit.story.core.util.IConstants;

/**
 * Constants for the Stanford plugin.
 *
 */
public interface IStanfordConstants extends IConstants {
	/*
	 * Paths to the data files for parsers
	 */
	public static final String DATAFILE_PATH_EnglishPCFG = "/data/englishPCFG.ser.gz"; //$NON-NLS-1$
	/**
	 * Each path is an entry inside the edu.stanford.parser bundle, looked up with Bundle.getEntry
	 * and turned into a local file before the parser or tagger reads it.
	 */
	public static final String DATAFILE_PATH_EnglishFact = "/data/englishFactored.ser.gz"; //$NON-NLS-1$
	public static final String DATAFILE_PATH_WSJPCFG = "/data/wsjPCFG.ser.gz"; //$NON-NLS-1$
	public static final String DATAFILE_PATH_WSJFactored = "/data/wsjFactored.ser.gz"; //$NON-NLS-1$

	/*
	 * Paths to data files for taggers
	 */
	public static final String DATAFILE_PATH_BidirectionalTagger = "/data/wsj-0-18-bidirectional-distsim.tagger"; //$NON-NLS-1$
	public static final String DATAFILE_PATH_Left3Tagger = "/data/wsj-0-18-left3words-distsim.tagger"; //$NON-NLS-1$
}
