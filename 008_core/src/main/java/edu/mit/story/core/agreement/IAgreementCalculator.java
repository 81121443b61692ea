package edu.mit.story.core.agreement;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.List;
import java.util.Set;

/**
 * Measures how far two annotators agree on some representations of a story.
 */
public interface IAgreementCalculator {

	/**
	 * @param model the two stories, aligned for the representations and their antecedents
	 */
	List<IAgreementResult> calculate(IAlignedStoryModel model, Set<IRep> reps);
}
