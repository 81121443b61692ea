package edu.mit.story.core.util;

/**
 * Something that updates its state, such as an action its enablement.
 */
public interface IHasUpdate {

	void update();
}
