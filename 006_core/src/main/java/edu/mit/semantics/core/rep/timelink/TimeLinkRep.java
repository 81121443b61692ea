package edu.mit.semantics.core.rep.timelink;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Arrays;
import java.util.List;

/**
 * Time links between events and times. A link is written as its link type, relation, the ids of
 * its source and related descriptions and its signal tokens, separated by pipes, e.g.
 * "TEMPORAL|BEFORE|40|52|31".
 */
public class TimeLinkRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.timelinks";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public TimeLinkRep() {
		super(ITimeLink.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(EventRep.getInstance());
		container.add(Timex3Rep.getInstance());
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		ITimeLink link = (ITimeLink) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(link.getRelationType().getType().name(),
				link.getRelationType().name(), Long.toString(link.getSource().getID()),
				Long.toString(link.getRelated().getID()), EventRep.serializeSegment(link.getSignal())));
	}

	/**
	 * Returns null when the text is no link or names descriptions the story lacks.
	 */
	@Override
	public ITimeLink reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		IStoryData story = model.getData();
		try {
			return new TimeLink(LinkType.valueOf(f.get(0)).getRelation(f.get(1)),
					story.getDescription(Long.parseLong(f.get(2))), story.getDescription(Long.parseLong(f.get(3))),
					EventRep.reconstituteSegment(new SegmentMapper(TokenRep.getInstance(), story), f.get(4)));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
