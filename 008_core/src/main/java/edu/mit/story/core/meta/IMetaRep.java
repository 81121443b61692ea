package edu.mit.story.core.meta;

import edu.mit.story.core.descriptor.IDescriptor;

/**
 * A kind of metadata carried by descriptions and stories (timing, origin, check), with data of
 * type T.
 */
public interface IMetaRep<T> extends IDescriptor {

	String serialize(T data);

	T reconstitute(String data);
}
