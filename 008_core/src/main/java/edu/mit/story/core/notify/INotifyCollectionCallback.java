package edu.mit.story.core.notify;

/**
 * Hears of elements added to or removed from a collection.
 */
public interface INotifyCollectionCallback<T> {

	void elementAdded(T added);

	void elementRemoved(T removed);
}
