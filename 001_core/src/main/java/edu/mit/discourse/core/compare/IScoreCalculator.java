package edu.mit.discourse.core.compare;

import edu.mit.story.core.model.StoryModel;

/**
 * The left story is the base and the right story is the comparison; the order matters.
 */
public interface IScoreCalculator {

	/**
	 * Scores a "left"/base story against a "right"/comparison 
	 * story, according to some given standards. This could compare 
	 * elements such as narrative roles, events, or discourse relations.
	 */
	public IScoredElement scoreStories(StoryModel leftStory,
			StoryModel rightStory);
}
