package edu.mit.story.core.element;

import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

/**
 * A mixed selection of story elements: representations and descriptions.
 */
public interface IStoryElementSet extends IStoryElement {

	/**
	 * Adds an element; representation and description sets are added member by member.
	 */
	boolean add(IStoryElement element);

	/**
	 * Returns the simplest element that stands for this set: the single member if there is
	 * just one, otherwise this set.
	 */
	IStoryElement compress();

	IDescMultiSet getDescriptions();

	IRepSet getRepresentations();

	/**
	 * Whether the set holds the representation or any of its descriptions.
	 */
	boolean involves(IRep rep);

	boolean isEmpty();
}
