/*
 * Stand-in for the Fenratix semantic role labeler, written from its callers in this project: a
 * trained labeler is out of reach, so plain rules over OpenNLP parses stand in for it.
 */
package com.fenratix.srl.iterators;

import opennlp.tools.parser.Parse;

/**
 * Numbers the part-of-speech nodes of a sentence.
 */
public class SentenceWrapper implements ISentenceWrapper {

	private final Parse[] tags;

	public SentenceWrapper(Parse sentence) {
		this.tags = sentence.getTagNodes();
	}

	public int getTerminalNum(Parse node) {
		for (int i = 0; i < tags.length; i++)
			if (tags[i].getSpan().getStart() >= node.getSpan().getStart())
				return tags[i].getSpan().getStart() < node.getSpan().getEnd() ? i : -1;
		return -1;
	}
}
