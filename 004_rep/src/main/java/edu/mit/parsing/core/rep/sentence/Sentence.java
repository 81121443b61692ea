/*
 * A segment over token descriptions whose recalculation keeps the Sentence type.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;

import java.util.Collection;

public class Sentence extends Segment implements ISentence {

	public Sentence(final Collection<? extends IDesc> tokens, final IStoryData data) {
		super(tokens, data);
	}

	public IDescSet getTokens() {
		return getDescs();
	}

	@Override
	public IStructuredData recalculate(final IDesc container, IStoryModel model) {
		// Returns this when unchanged and null when the segment is gone. Any other result is
		// rebuilt as a Sentence over the recalculated descriptions.
		final ISegment seg = (ISegment) super.recalculate(container, model);
		if(seg == this) return this;
		if(seg == null) return null;
		return new Sentence(seg.getDescs(), model.getData());
	}
}
