package edu.mit.parsing.core.rep.tag.tagset;

import edu.mit.story.core.descriptor.IDescriptor;

/**
 * A set of tags read from a .tagset file, in the order of the file.
 */
public interface ITagset extends IDescriptor, Iterable<ITag> {

	/**
	 * What a tag of the set is put on; the file names it in lower case.
	 */
	enum Scope {
		token,
		segment,
		sentence,
		story
	}

	int size();

	/**
	 * The id of what the tags are meant for, as the file gives it.
	 */
	String getTarget();

	Scope getScope();
}
