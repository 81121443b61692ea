/*
 * A segment whose member descriptions are its tokens.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;

public interface ISentence extends ISegment {

	IDescSet getTokens();
}
