package edu.mit.parsing.core.model;

import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ImmutableDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IDescDisplayText;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link ISegmentModel} over the descriptions of one representation, shown through a display
 * text. When it listens to the story, it follows the changes of its descriptions.
 */
public class SegmentModel extends AbstractViewModel implements ISegmentModel, IModelListener {

	private final IRep rep;
	private final IStoryModel storyModel;
	private final IDescDisplayText displayText;
	private final boolean listen;

	private IDescSet segment;

	private IMessageProvider segmentEmptyMessage = new Message("A segment must be selected", IMessageProvider.ERROR);

	/**
	 * @param listen whether the model follows the story's changes to its descriptions
	 */
	public SegmentModel(IRep rep, IStoryModel storyModel, IDescDisplayText displayText, boolean listen) {
		if (rep == null || storyModel == null || displayText == null)
			throw new NullPointerException();
		this.rep = rep;
		this.storyModel = storyModel;
		this.displayText = displayText;
		this.listen = listen;
		this.segment = emptySegment();
		if (listen)
			storyModel.addModelListener(this);
	}

	public IRep getRep() {
		return rep;
	}

	public IStoryModel getStoryModel() {
		return storyModel;
	}

	public IDescSet getSegment() {
		return segment;
	}

	/**
	 * Fires a change unless the segment holds the same description instances.
	 */
	public void setSegment(Collection<? extends IDesc> descs) {
		IDescSet newSegment = (descs == null) ? emptySegment() : new ImmutableDescSet(rep, descs);
		if (sameDescs(segment, newSegment))
			return;
		segment = newSegment;
		fireChanged();
	}

	public ISegment asSegment() {
		return new Segment(segment, rep, storyModel.getData());
	}

	/**
	 * The message shown while the segment is empty; null shows none.
	 */
	public void setSegmentEmptyMessage(IMessageProvider message) {
		segmentEmptyMessage = (message == null) ? Message.NO_MESSAGE : message;
		setOutOfSync();
	}

	public String getLeftText() {
		return segment.isEmpty() ? "" : displayText.getDisplayText(segment.first());
	}

	public String getText() {
		return segment.isEmpty() ? "" : displayText.getDisplayText(segment, storyModel);
	}

	public String getRightText() {
		return segment.isEmpty() ? "" : displayText.getDisplayText(segment.last());
	}

	public boolean isCleared() {
		return segment.isEmpty();
	}

	@Override
	protected void internalClear() {
		segment = emptySegment();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return segment.isEmpty() ? segmentEmptyMessage : Message.NO_MESSAGE;
	}

	/**
	 * Looks the descriptions up again by id, so the segment holds their current versions; those
	 * that are gone are dropped.
	 */
	public void modelChanged(StoryChangeEvent e) {
		if (segment.isEmpty() || !e.affects(rep))
			return;
		IDescSet current = storyModel.getData().getDescriptions(rep);
		List<IDesc> found = new ArrayList<IDesc>(segment.size());
		for (IDesc desc : segment) {
			IDesc now = current.getDescription(desc.getID());
			if (now != null)
				found.add(now);
		}
		setSegment(found);
	}

	@Override
	public void dispose() {
		if (listen)
			storyModel.removeModelListener(this);
	}

	private static boolean sameDescs(IDescSet one, IDescSet two) {
		if (one.size() != two.size())
			return false;
		Iterator<IDesc> i = two.iterator();
		for (IDesc desc : one)
			if (desc != i.next())
				return false;
		return true;
	}

	private IDescSet emptySegment() {
		return new ImmutableDescSet(rep, Collections.<IDesc> emptySet());
	}
}
