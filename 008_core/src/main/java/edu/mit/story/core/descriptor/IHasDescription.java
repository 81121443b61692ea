package edu.mit.story.core.descriptor;

/**
 * Something with a description to show to the user.
 */
public interface IHasDescription {

	String getDescription();
}
