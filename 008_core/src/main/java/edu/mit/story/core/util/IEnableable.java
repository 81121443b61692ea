package edu.mit.story.core.util;

/**
 * Something that can be enabled and disabled.
 */
public interface IEnableable {

	void setEnabled(boolean enabled);

	boolean isEnabled();
}
