package edu.mit.story.core.notify;

/**
 * Hears of mappings added to, changed in or removed from a map.
 */
public interface INotifyMapCallback<K, V> {

	void mappingAdded(K key, V value);

	void mappingModified(K key, V newValue, V oldValue);

	void mappingRemoved(K key, V value);
}
