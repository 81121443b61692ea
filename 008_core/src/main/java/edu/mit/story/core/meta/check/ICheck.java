package edu.mit.story.core.meta.check;

/**
 * Marks a problem as checked by the user: the id of the problem that is not to be reported again.
 */
public interface ICheck {

	String getCheck();
}
