package edu.mit.semantics.core.rep.mentalstate;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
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
 * The mental states of the story's characters. One is written as the valence and the ids of the
 * character's coreference description and of the event, e.g. "POSITIVE|12|40".
 */
public class MentalStateRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.mentalstates";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public MentalStateRep() {
		super(IMentalState.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(CorefRep.getInstance());
		container.add(EventRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IMentalState state = (IMentalState) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(state.getValence().name(),
				Long.toString(state.getCharacter().getID()), Long.toString(state.getEvent().getID())));
	}

	/**
	 * Returns null when the text is no mental state or names descriptions the story lacks.
	 */
	@Override
	public IMentalState reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		IStoryData story = model.getData();
		try {
			return new MentalState(Valence.valueOf(f.get(0)), story.getDescription(Long.parseLong(f.get(1))),
					story.getDescription(Long.parseLong(f.get(2))));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
