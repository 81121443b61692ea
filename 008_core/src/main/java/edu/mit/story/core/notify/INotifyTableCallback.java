package edu.mit.story.core.notify;

/**
 * Hears of cells added to, changed in or removed from a table.
 */
public interface INotifyTableCallback<R, C, V> {

	void mappingAdded(R row, C column, V value);

	void mappingModified(R row, C column, V newValue, V oldValue);

	void mappingRemoved(R row, C column, V value);
}
