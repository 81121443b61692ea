package edu.mit.story.core.meta;

import edu.mit.story.core.desc.IDesc;

/**
 * One metadata entry of a description (or of a story, when the description is null).
 */
public interface IMetaDesc<T> {

	IMetaRep<T> getRep();

	IDesc getDesc();

	T getData();
}
