package edu.mit.wordnet.core.rep.sense.evidence;

/**
 * Evidence that a sense shares words with the context of the word.
 */
public interface IContextEvidence extends IEvidence {

	Iterable<IContextOverlap> getContextOverlaps();
}
