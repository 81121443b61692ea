/*
 * Wraps a sentence for factory indexing, using its token set as the index.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.position.PositionUtils;

public class IndexedSentence extends IndexedData<ISentence> {

	public IndexedSentence(final ISentence data) {
		// use sentence tokens as index
		super(data.getTokens(), data);
	}

	@Override
	public boolean dataEqual(final Object data) {
		// Data counts as equal when the token sets are equal, and the argument must be a sentence.
		final ISentence target = (ISentence) data;
		return target.getTokens().equals(getData().getTokens());
	}

	@Override
	public boolean replaces(final IDesc desc) {
		// Replaces any description whose position overlaps this one.
		return PositionUtils.overlaps(this, desc);
	}
}
