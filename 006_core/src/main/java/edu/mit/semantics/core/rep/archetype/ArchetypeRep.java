package edu.mit.semantics.core.rep.archetype;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Arrays;
import java.util.List;

/**
 * The archetypes of the story's referents. One is written as the archetype and the id of the
 * coreference description, e.g. "HERO|12".
 */
public class ArchetypeRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.archetypes";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public ArchetypeRep() {
		super(IArchetypalReferent.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(CorefRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IArchetypalReferent arch = (IArchetypalReferent) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(arch.getArchetype().name(), Long.toString(arch.getReferent().getID())));
	}

	/**
	 * Returns null when the text is no archetype or names a description the story lacks.
	 */
	@Override
	public IArchetypalReferent reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		try {
			IDesc referent = model.getData().getDescription(Long.parseLong(f.get(1)));
			return new ArchetypalReferent(Archetype.valueOf(f.get(0)), referent);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
