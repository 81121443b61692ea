package edu.mit.story.core.util;

import edu.mit.story.core.desc.IDesc;

/**
 * Gives the text to show for a description.
 */
public interface IDescDisplayText {

	String getDisplayText(IDesc desc);
}
