package edu.mit.discourse.core.rep.relation;

import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * A part of a relation: runs of tokens of the text.
 */
public interface IAdjunct extends IHasSegments, IHasDisplayText {
}
