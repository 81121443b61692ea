/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

/**
 * The parts of speech of WordNet, each with the letter WordNet writes for it.
 */
public enum POS {
	NOUN('n'), VERB('v'), ADJECTIVE('a'), ADVERB('r');

	private final char tag;

	POS(char tag) {
		this.tag = tag;
	}

	public char getTag() {
		return tag;
	}

	/**
	 * The part of speech of the letter, or null.
	 */
	public static POS getPartOfSpeech(char tag) {
		for (POS pos : values())
			if (pos.tag == Character.toLowerCase(tag))
				return pos;
		return null;
	}
}
