package edu.mit.wordnet.core.rep.sense;

import edu.mit.jwi.item.IWord;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;

/**
 * A sense offered to a word.
 */
public class SenseAssignment implements ISenseAssignment {

	private final IWord sense;
	private final IEvidence evidence;

	/**
	 * @param sense the sense, or null for no sense
	 * @param evidence why it is offered, or null
	 */
	public SenseAssignment(IWord sense, IEvidence evidence) {
		this.sense = sense;
		this.evidence = evidence;
	}

	public IWord getSense() {
		return sense;
	}

	public IEvidence getEvidence() {
		return evidence;
	}

	@Override
	public String toString() {
		return String.valueOf(sense);
	}
}
