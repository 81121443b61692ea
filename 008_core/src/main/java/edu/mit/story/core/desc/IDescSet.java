package edu.mit.story.core.desc;

import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IHasRep;

/**
 * The descriptions of one representation, sorted by position and then by id.
 */
public interface IDescSet extends IHasPositionSet<IDesc>, IHasRep, IStoryElement {

	/**
	 * The member with the given id, or null.
	 */
	IDesc getDescription(long id);

	IDescSet subSet(IDesc fromElement, IDesc toElement);

	IDescSet headSet(IDesc toElement);

	IDescSet tailSet(IDesc fromElement);

	IDescSet headSet(int offset, int length);

	IDescSet tailSet(int offset, int length);

	IDescSet closedSet(IHasPosition range);

	IDescSet openSet(IHasPosition range);

	IDescSet matchSet(IHasPosition position);
}
