package edu.mit.story.core.util;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;

/**
 * Gives the text to show for a description, or for a run of descriptions.
 */
public interface IDescDisplayText {

	String getDisplayText(IDesc desc);

	String getDisplayText(IDescSet segment, IStoryModel model);
}
