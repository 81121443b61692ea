package edu.mit.parsing.core.rep.tag.tagset.models;

import edu.mit.story.core.descriptor.Registered;

/**
 * A tag whose id, name and description are set one by one.
 */
public class TagModel extends Registered implements ITagModel {
}
