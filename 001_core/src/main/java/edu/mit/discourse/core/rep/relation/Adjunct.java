/*
 * Holds a fixed set of token segments and compares them through a story alignment; Argument and
 * LexicalMarker add their own fields to this comparison.
 */
package edu.mit.discourse.core.rep.relation;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.ImmutableHasPositionSet;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;

/**
 * An adjunct of a stored relation: fixed runs of tokens.
 */
public class Adjunct implements IAdjunct, IData {

	private final IHasPositionSet<ISegment> segments;

	public Adjunct(Collection<? extends ISegment> segments) {
		this.segments = new ImmutableHasPositionSet<ISegment>(segments);
	}

	public IHasPositionSet<ISegment> getSegments() {
		return segments;
	}

	/**
	 * Its data are token segments, so it reports the token rep.
	 */
	public IRep getRep() {
		return TokenRep.getInstance();
	}

	public String getDisplayText() {
		return Segment.generateText(segments);
	}

	/**
	 * Equal when the segments are equal one by one through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		// Only segments are compared, so seen from this side an argument or marker with the same
		// tokens counts as equal whatever its adjuncts.
		return data instanceof IAdjunct && Data.equals(segments, ((IAdjunct) data).getSegments(), model);
	}
}
