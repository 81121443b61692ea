/*
 * Wraps a backing list. The inherited add(T), clear and iterator removal all reach the backing
 * list through set, add(int, T) and remove(int), so the callback hears of each change after the
 * list has changed.
 */
package edu.mit.story.core.notify;

import java.util.AbstractList;
import java.util.List;

/**
 * A list backed by another that tells the callback of each element added or removed through it.
 */
public class NotifyingList<T> extends AbstractList<T> {

	private final List<T> list;
	private final INotifyCollectionCallback<T> callback;

	public NotifyingList(List<T> list, INotifyCollectionCallback<T> callback) {
		this.list = list;
		this.callback = callback;
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public T set(int index, T element) {
		// Replacing reports the old element as removed and then the new one as added, even when
		// both are equal.
		T old = list.set(index, element);
		callback.elementRemoved(old);
		callback.elementAdded(element);
		return old;
	}

	@Override
	public void add(int index, T element) {
		list.add(index, element);
		callback.elementAdded(element);
	}

	@Override
	public T remove(int index) {
		T old = list.remove(index);
		callback.elementRemoved(old);
		return old;
	}
}
