package edu.mit.story.core.util;

import java.util.AbstractMap;

/**
 * A key and a value that do not change.
 */
public class EntryImpl<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {

	private static final long serialVersionUID = 6125337392846522113L;

	public EntryImpl(K key, V value) {
		super(key, value);
	}
}
