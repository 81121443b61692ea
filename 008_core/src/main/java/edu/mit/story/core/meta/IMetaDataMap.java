package edu.mit.story.core.meta;

import java.util.Set;

/**
 * The metadata of a description or a story, by kind.
 */
public interface IMetaDataMap {

	boolean containsKey(IMetaRep<?> rep);

	/**
	 * The entries of the given kind; an empty set if there are none.
	 */
	<T> IMetaDataSet<T> get(IMetaRep<?> rep);

	boolean addDesc(IMetaDesc<?> desc);

	/**
	 * Drops all entries of the given kind; returns whether there were any.
	 */
	boolean remove(IMetaRep<?> rep);

	Set<IMetaRep<?>> keySet();

	boolean isEmpty();
}
