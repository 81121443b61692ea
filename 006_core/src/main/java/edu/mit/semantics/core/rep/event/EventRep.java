package edu.mit.semantics.core.rep.event;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * TimeML events over tokens. An event is written as its features and then its tokens, separated
 * by pipes: class, part of speech, tense, aspect, polarity, cardinality, then the extent, head,
 * polarity, cardinality and modality tokens, e.g. "OCCURRENCE|VERB|PAST|NONE|true|1|12|12|||".
 */
public class EventRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.events";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public EventRep() {
		super(IEvent.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IEvent e = (IEvent) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(e.getEventClass().name(), e.getPOS().name(),
				e.getTense().name(), e.getAspect().name(), Boolean.toString(e.getPolarity()),
				Integer.toString(e.getCardinality()), SegmentMapper.serializeStatic(e.getEventTokens()),
				SegmentMapper.serializeStatic(e.getHeadTokens()), serializeSegment(e.getPolarityTokens()),
				serializeSegment(e.getCardinalityTokens()), serializeSegment(e.getModalityTokens())));
	}

	/**
	 * Returns null when the text is no event.
	 */
	@Override
	public IEvent reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		SegmentMapper tokens = new SegmentMapper(TokenRep.getInstance(), model.getData());
		try {
			return new Event(EventClass.valueOf(f.get(0)), new SegmentSet(tokens.reconstitute(f.get(6))),
					new SegmentSet(tokens.reconstitute(f.get(7))), POS.valueOf(f.get(1)), Tense.valueOf(f.get(2)),
					Aspect.valueOf(f.get(3)), Boolean.parseBoolean(f.get(4)), reconstituteSegment(tokens, f.get(8)),
					Integer.parseInt(f.get(5)), reconstituteSegment(tokens, f.get(9)),
					reconstituteSegment(tokens, f.get(10)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The ids of a segment's descriptions; empty for null.
	 */
	public static String serializeSegment(ISegment segment) {
		return segment == null ? "" : SegmentMapper.serializeStatic(Collections.singleton(segment));
	}

	/**
	 * The segment written by {@link #serializeSegment(ISegment)}, or null.
	 */
	public static ISegment reconstituteSegment(SegmentMapper mapper, String value) {
		List<ISegment> segments = mapper.reconstitute(value);
		return segments.isEmpty() ? null : segments.get(0);
	}
}
