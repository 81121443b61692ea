package edu.mit.parsing.core.rep.tag.tagset;

import edu.mit.story.core.descriptor.IDescriptor;

/**
 * One tag of a tagset: its id, name and description.
 */
public interface ITag extends IDescriptor {
}
