package edu.mit.semantics.core.rep.valence;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Arrays;
import java.util.List;

/**
 * The valences of the story's events. One is written as the valence and the id of the event,
 * e.g. "NEGATIVE|40".
 */
public class ValenceRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.valences";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public ValenceRep() {
		super(IEventValence.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(EventRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IEventValence v = (IEventValence) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(v.getValence().name(), Long.toString(v.getEvent().getID())));
	}

	/**
	 * Returns null when the text is no valence or names a description the story lacks.
	 */
	@Override
	public IEventValence reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		try {
			return new EventValence(Valence.valueOf(f.get(0)), model.getData().getDescription(Long.parseLong(f.get(1))));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
