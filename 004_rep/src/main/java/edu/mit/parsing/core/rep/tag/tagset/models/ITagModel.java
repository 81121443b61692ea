package edu.mit.parsing.core.rep.tag.tagset.models;

import edu.mit.parsing.core.rep.tag.tagset.ITag;
import edu.mit.story.core.descriptor.IRegistered;

/**
 * A tag being read from a tagset file, whose id, name and description are set one by one.
 */
public interface ITagModel extends ITag, IRegistered {
}
