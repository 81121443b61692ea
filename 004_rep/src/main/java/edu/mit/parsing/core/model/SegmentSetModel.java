/*
 * A view model holding an ordered, positioned set of segments of one representation of a story.
 * Its offset and length are those of the whole set. It counts as cleared while the set is empty
 * and then reports the noSegments error. setSegments replaces the whole set and fires a change,
 * and the clear hook empties it.
 */
package edu.mit.parsing.core.model;

import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link ISegmentSetModel} over the descriptions of one representation of a story, placed over
 * its segments.
 */
public class SegmentSetModel extends AbstractViewModel implements ISegmentSetModel, IHasPosition {

	/**
	 * A shared static instance, returned by calculateMessage whenever the set is empty.
	 */
	public static final IMessageProvider noSegments = new Message("At least one segment must be selected",
			IMessageProvider.ERROR);

	private final IRep rep;

	protected final IStoryModel storyModel;

	/**
	 * The segments, in order; subclasses may fill it in internalClear.
	 */
	protected final IHasPositionSet<ISegment> segments = new HasPositionSet<ISegment>();

	public SegmentSetModel(IRep rep, IStoryModel storyModel) {
		// All three getters rely on non-null values.
		if (rep == null || storyModel == null)
			throw new NullPointerException();
		this.rep = rep;
		this.storyModel = storyModel;
	}

	public IRep getRep() {
		return rep;
	}

	public IStoryModel getStoryModel() {
		return storyModel;
	}

	public IHasPositionSet<ISegment> getSegments() {
		return segments;
	}

	/**
	 * The descriptions of all the segments.
	 */
	public IDescSet getDescs() {
		// Rebuilt from the current segments on every call.
		return Segment.extractSegmentDescriptions(this);
	}

	public void setSegments(Collection<? extends ISegment> segs) {
		// Copied first, since segs may be this model's own set.
		Collection<ISegment> copy = new ArrayList<ISegment>(segs);
		segments.clear();
		segments.addAll(copy);
		// Fires on every call, even when the new segments match the old ones.
		fireChanged();
	}

	public int getOffset() {
		// Position queries go straight to the segment set, so they track every replacement.
		return segments.getOffset();
	}

	public int getLength() {
		return segments.getLength();
	}

	public int getRightOffset() {
		return segments.getRightOffset();
	}

	public boolean isCleared() {
		return segments.isEmpty();
	}

	@Override
	protected void internalClear() {
		segments.clear();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return segments.isEmpty() ? noSegments : Message.NO_MESSAGE;
	}
}
