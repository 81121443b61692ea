package edu.mit.parsing.core.rep.tag;

import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;

import java.util.Collection;

/**
 * The data of a tag description: the id of a tag of the story's tagset, put on segments of
 * tokens.
 */
public interface ITagData<T extends ISegment> extends IStructuredData {

	String getTagID();

	Collection<T> getSegments();
}
