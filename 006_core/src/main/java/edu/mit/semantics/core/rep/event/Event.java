/*
 * A value object for an event: required features and token sets are checked for null on
 * construction, while polarity, cardinality and modality tokens may be null. recalculate rebuilds
 * it after the story changes, dropping the event when its extent or head no longer resolves, and
 * equals compares every feature and token set under an alignment model.
 */
package edu.mit.semantics.core.rep.event;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

/**
 * An immutable event.
 */
public class Event implements IEvent {

	private final EventClass eventClass;
	private final ISegmentSet event;
	private final ISegmentSet head;
	private final POS pos;
	private final Tense tense;
	private final Aspect aspect;
	private final boolean polarity;
	/**
	 * Null when no token expresses the polarity; the same holds for the cardinality and modality
	 * tokens.
	 */
	private final ISegment polarityTokens;
	private final int cardinality;
	private final ISegment cardinalityTokens;
	private final ISegment modalityTokens;

	public Event(EventClass eventClass, ISegmentSet event, ISegmentSet head, POS pos, Tense tense, Aspect aspect,
			boolean polarity, ISegment polarityTokens, int cardinality, ISegment cardinalityTokens,
			ISegment modalityTokens) {
		// Only the six object features are checked; the three optional token segments may be null.
		if (eventClass == null || event == null || head == null || pos == null || tense == null || aspect == null)
			throw new NullPointerException();
		this.eventClass = eventClass;
		this.event = event;
		this.head = head;
		this.pos = pos;
		this.tense = tense;
		this.aspect = aspect;
		this.polarity = polarity;
		this.polarityTokens = polarityTokens;
		this.cardinality = cardinality;
		this.cardinalityTokens = cardinalityTokens;
		this.modalityTokens = modalityTokens;
	}

	public EventClass getEventClass() {
		return eventClass;
	}

	public ISegmentSet getEventTokens() {
		return event;
	}

	public ISegmentSet getHeadTokens() {
		return head;
	}

	public POS getPOS() {
		return pos;
	}

	public Tense getTense() {
		return tense;
	}

	public Aspect getAspect() {
		return aspect;
	}

	public boolean getPolarity() {
		return polarity;
	}

	public ISegment getPolarityTokens() {
		return polarityTokens;
	}

	public int getCardinality() {
		return cardinality;
	}

	public ISegment getCardinalityTokens() {
		return cardinalityTokens;
	}

	public ISegment getModalityTokens() {
		return modalityTokens;
	}

	/**
	 * The event's position and display position are both its full extent, not its head.
	 */
	public IHasPosition calculatePosition() {
		return event;
	}

	public IHasPosition getDisplayPosition() {
		return event;
	}

	/**
	 * Gone when its extent or head is gone; a feature whose tokens are gone loses them.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// Extent and head are recalculated first, since either one failing makes the whole event
		// null and the optional tokens need no work.
		ISegmentSet newEvent = (ISegmentSet) event.recalculate(container, model);
		ISegmentSet newHead = (ISegmentSet) head.recalculate(container, model);
		if (newEvent == null || newHead == null)
			return null;
		ISegment newPolarity = recalculate(polarityTokens, container, model);
		ISegment newCardinality = recalculate(cardinalityTokens, container, model);
		ISegment newModality = recalculate(modalityTokens, container, model);
		// Identity checks: if every part came back as the same object, this event is returned
		// unchanged; if, say, only the modality tokens changed, a new Event copies all features
		// and the other four token parts.
		if (newEvent == event && newHead == head && newPolarity == polarityTokens
				&& newCardinality == cardinalityTokens && newModality == modalityTokens)
			return this;
		return new Event(eventClass, newEvent, newHead, pos, tense, aspect, polarity, newPolarity, cardinality,
				newCardinality, newModality);
	}

	private static ISegment recalculate(ISegment segment, IDesc container, IStoryModel model) {
		return segment == null ? null : (ISegment) segment.recalculate(container, model);
	}

	/**
	 * Any IEvent can match; enum features and ints compare by value, and token sets through
	 * Data.equals with the alignment model, which also receives the optional segments when they
	 * are null.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof IEvent))
			return false;
		IEvent e = (IEvent) data;
		return eventClass == e.getEventClass() && pos == e.getPOS() && tense == e.getTense()
				&& aspect == e.getAspect() && polarity == e.getPolarity() && cardinality == e.getCardinality()
				&& Data.equals(event, e.getEventTokens(), model) && Data.equals(head, e.getHeadTokens(), model)
				&& Data.equals(polarityTokens, e.getPolarityTokens(), model)
				&& Data.equals(cardinalityTokens, e.getCardinalityTokens(), model)
				&& Data.equals(modalityTokens, e.getModalityTokens(), model);
	}
}
