/*
 * Creates sentence detectors by ID for the sentence factory; all lookup work is done by the base
 * manager.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.story.core.algorithm.AlgorithmManager;

public class SentenceDetectorManager extends AlgorithmManager<ISentenceDetector> {

	public SentenceDetectorManager() {
		super("edu.mit.parsing.core.sentenceDetectors", "detector");
	}
}
