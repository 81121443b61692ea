package edu.mit.story.core.descriptor;

/**
 * Something with a name to show to the user.
 */
public interface IHasName {

	String getName();
}
