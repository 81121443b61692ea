package edu.mit.parsing.core.model;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;

import java.util.Collection;

/**
 * A view model of one segment: a run of descriptions of one representation, such as tokens. It
 * is cleared when the segment is empty.
 */
public interface ISegmentModel extends IViewModel {

	/**
	 * The descriptions of the segment, in order; empty when there are none.
	 */
	IDescSet getSegment();

	/**
	 * Replaces the descriptions of the segment; null clears it.
	 */
	void setSegment(Collection<? extends IDesc> descs);

	/**
	 * The segment as segment data of the story.
	 */
	ISegment asSegment();

	/**
	 * The display text of the first description; empty when the segment is.
	 */
	String getLeftText();

	/**
	 * The display text of the whole segment; empty when the segment is.
	 */
	String getText();

	/**
	 * The display text of the last description; empty when the segment is.
	 */
	String getRightText();
}
