package edu.mit.story.core.meta;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The metadata entries of one kind, in the order they were added.
 */
@SuppressWarnings("rawtypes")
public class MetaDataSet<T> implements IMetaDataSet<T> {

	private final Set<IMetaDesc> entries = new LinkedHashSet<IMetaDesc>();

	/**
	 * Returns false if an equal entry is there already.
	 */
	public boolean add(IMetaDesc<?> entry) {
		return entries.add(entry);
	}

	public boolean contains(Object metaDesc) {
		return entries.contains(metaDesc);
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public Iterator<IMetaDesc> iterator() {
		return Collections.unmodifiableSet(entries).iterator();
	}
}
