package edu.mit.story.core.property;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSupporter;

import java.util.Collection;

/**
 * A configuration keyed by representation ids, with one nested configuration per representation.
 */
public interface IRepConfiguration extends IConfiguration, IRepSupporter {

	void putRepConfiguration(IRep rep, IConfiguration configuration);

	boolean addAllSupport(Collection<? extends IRep> reps);
}
