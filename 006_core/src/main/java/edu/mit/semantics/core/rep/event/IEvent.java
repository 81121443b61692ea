package edu.mit.semantics.core.rep.event;

import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;

/**
 * A TimeML event over tokens: its full extent, head, class, part of speech, tense and aspect,
 * polarity, cardinality and modality, each of the last three with the tokens that express it, or
 * null.
 */
public interface IEvent extends IStructuredData {

	EventClass getEventClass();

	ISegmentSet getEventTokens();

	ISegmentSet getHeadTokens();

	POS getPOS();

	Tense getTense();

	Aspect getAspect();

	/**
	 * False when the event is negated.
	 */
	boolean getPolarity();

	ISegment getPolarityTokens();

	/**
	 * How often the event happens; 0 when unknown.
	 */
	int getCardinality();

	ISegment getCardinalityTokens();

	ISegment getModalityTokens();
}
