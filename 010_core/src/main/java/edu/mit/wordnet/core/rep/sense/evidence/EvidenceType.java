package edu.mit.wordnet.core.rep.sense.evidence;

/**
 * What a sense was chosen on: the word has only that sense, or the sense shares words with the
 * context of the word. Each type is also the evidence that carries nothing more than its type.
 */
public enum EvidenceType implements IEvidence {
	MONOSEM, CONTEXT;

	public EvidenceType getType() {
		return this;
	}
}
