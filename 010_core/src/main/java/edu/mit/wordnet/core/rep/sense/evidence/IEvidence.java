package edu.mit.wordnet.core.rep.sense.evidence;

/**
 * Why a sense was suggested for a word.
 */
public interface IEvidence {

	EvidenceType getType();
}
