package edu.mit.story.core.desc;

import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSupporter;

import java.util.Collection;

/**
 * Descriptions of several representations, one description set per representation.
 */
public interface IDescMultiSet extends Collection<IDesc>, IRepSupporter, IStoryElement {

	/**
	 * The live set of descriptions of the representation; empty if it is not supported.
	 */
	IDescSet getDescriptions(IRep rep);

	/**
	 * The description with the given id, or null.
	 */
	IDesc getDescription(long id);
}
