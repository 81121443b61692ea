package edu.mit.story.core.notify;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * A sorted map, in the natural order of its keys, that tells the callback of each mapping put or
 * removed through put, putAll, remove or clear.
 */
public class NotifyingSortedMap<K, V> extends TreeMap<K, V> {

	private static final long serialVersionUID = 2409262939573412806L;

	private final INotifyMapCallback<K, V> callback;

	public NotifyingSortedMap(INotifyMapCallback<K, V> callback) {
		this.callback = callback;
	}

	@Override
	public V put(K key, V value) {
		boolean existed = containsKey(key);
		V old = super.put(key, value);
		if (!existed)
			callback.mappingAdded(key, value);
		else if (old == null ? value != null : !old.equals(value))
			callback.mappingModified(key, value, old);
		return old;
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		for (Map.Entry<? extends K, ? extends V> e : map.entrySet())
			put(e.getKey(), e.getValue());
	}

	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		if (!containsKey(key))
			return null;
		V old = super.remove(key);
		callback.mappingRemoved((K) key, old);
		return old;
	}

	@Override
	public void clear() {
		for (K key : new ArrayList<K>(keySet()))
			remove(key);
	}
}
