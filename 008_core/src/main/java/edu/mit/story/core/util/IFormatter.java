package edu.mit.story.core.util;

/**
 * Turns objects into strings.
 */
public interface IFormatter<T> {

	String format(T object);
}
