package edu.mit.discourse.core.rep.refexp;

import edu.mit.story.core.desc.ISegmentSet;

/**
 * A referring expression: the tokens of one mention of something in the text.
 */
public interface IRefExp extends ISegmentSet {
}
