package edu.mit.story.core.mappers;

import java.util.Collection;
import java.util.List;

/**
 * Writes a list of values to one string and reads it back.
 */
public interface IValueMapper<T> {

	String serialize(Collection<? extends T> values);

	List<T> reconstitute(String value);
}
