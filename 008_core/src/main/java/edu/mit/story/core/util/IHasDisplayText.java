package edu.mit.story.core.util;

/**
 * Something with a text to show to the user.
 */
public interface IHasDisplayText {

	String getDisplayText();
}
