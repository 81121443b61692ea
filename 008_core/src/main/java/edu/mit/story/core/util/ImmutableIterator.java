package edu.mit.story.core.util;

import java.util.Iterator;

/**
 * An iterator that cannot remove elements from what it iterates over.
 */
public class ImmutableIterator<T> implements Iterator<T> {

	private final Iterator<? extends T> iterator;

	public ImmutableIterator(Iterator<? extends T> iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public T next() {
		return iterator.next();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
