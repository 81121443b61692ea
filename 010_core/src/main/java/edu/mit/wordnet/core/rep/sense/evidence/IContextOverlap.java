package edu.mit.wordnet.core.rep.sense.evidence;

/**
 * A word of the context found in a synset: either the synset word of the given number (from 1),
 * or, for number 0, the range of the gloss at the given offset and length.
 */
public interface IContextOverlap {

	int getWordNumber();

	int getOffset();

	int getLength();
}
