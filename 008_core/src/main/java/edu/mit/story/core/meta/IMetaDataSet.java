package edu.mit.story.core.meta;

/**
 * The metadata entries of one kind. Entries are equal when their kinds and data are.
 */
@SuppressWarnings("rawtypes")
public interface IMetaDataSet<T> extends Iterable<IMetaDesc> {

	boolean contains(Object metaDesc);

	int size();

	boolean isEmpty();
}
