package edu.mit.discourse.core.rep.relation;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An argument of a stored relation: its tokens and its adjuncts.
 */
public class Argument extends Adjunct implements IArgument {

	private final List<IAdjunct> adjuncts;

	public Argument(Collection<? extends ISegment> segments, List<? extends IAdjunct> adjuncts) {
		super(segments);
		this.adjuncts = Collections.unmodifiableList(new ArrayList<IAdjunct>(adjuncts));
	}

	public List<IAdjunct> getAdjuncts() {
		return adjuncts;
	}

	/**
	 * Equal when the tokens and the adjuncts, in order, are equal through the alignment.
	 */
	@Override
	public boolean equals(IData data, IAlignedStoryModel model) {
		return super.equals(data, model) && data instanceof IArgument
				&& Data.equals(adjuncts, ((IArgument) data).getAdjuncts(), model);
	}
}
