package edu.mit.story.core.util;

/**
 * Something that can be enabled and disabled.
 */
public interface IEnableable {

	/**
	 * Returns whether the state changed.
	 */
	boolean setEnabled(boolean enabled);

	boolean isEnabled();
}
