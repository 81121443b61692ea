/*
 * Stand-in for the Fenratix semantic role labeler, written from its callers in this project: a
 * trained labeler is out of reach, so plain rules over OpenNLP parses stand in for it.
 */
package com.fenratix.srl.iterators;

import opennlp.tools.parser.Parse;

/**
 * A parsed sentence whose tokens are numbered from 0.
 */
public interface ISentenceWrapper {

	/**
	 * The number of the first token of the node, or -1 if the node is not in the sentence.
	 */
	int getTerminalNum(Parse node);
}
