/*
 * Registers coreferences as a representation over ICoref data, with referring expressions as its
 * antecedent. A coreference is stored only as its name and the ids of its referring expression
 * descriptions, so reading it back depends on those descriptions already being in the story. The
 * shared instance comes from the plugin's representation manager and is cached in a static field.
 */
package edu.mit.discourse.core.rep.coref;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes coreferences. One is written as its name and the ids of its referring expressions,
 * joined by "|": "John|12,15".
 */
public class CorefRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.discourse.rep.coref";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		// A null from the manager is not cached, so the lookup is tried again on the next call.
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public CorefRep() {
		super(ICoref.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(RefExpRep.getInstance());
	}

	/**
	 * The description of the coreference that holds the referring expression, or null.
	 */
	public static IDesc findParent(IRefExp refexp, IStoryModel model) {
		// Scans every coreference and matches by identity, so the referring expression must be the
		// very object a description in this story holds.
		for (IDesc desc : model.getData().getDescriptions(getInstance()))
			for (IDesc d : ((ICoref) desc.getData()).getReferentialExpressions())
				if (d.getData() == refexp)
					return desc;
		return null;
	}

	@Override
	public String serialize(IData data) {
		ICoref coref = (ICoref) data;
		List<String> ids = new ArrayList<String>();
		for (IDesc d : coref.getReferentialExpressions())
			ids.add(Long.toString(d.getID()));
		List<String> blocks = new ArrayList<String>();
		blocks.add(coref.getName());
		blocks.add(BlockMapper.COMMA.serialize(ids));
		return BlockMapper.PIPE.serialize(blocks);
	}

	/**
	 * Referring expressions that are not in the story are left out.
	 */
	@Override
	public Coref reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		List<String> blocks = BlockMapper.PIPE.reconstitute(dataStr);
		List<IDesc> refexps = new ArrayList<IDesc>();
		// For "John|12,15" this looks up ids 12 and 15; an id that is not a number makes parseLong
		// throw.
		for (String id : BlockMapper.COMMA.reconstitute(blocks.get(1))) {
			IDesc d = model.getData().getDescriptions(RefExpRep.getInstance()).getDescription(Long.parseLong(id));
			// Unknown ids are skipped, so the result may hold fewer expressions, or none.
			if (d != null)
				refexps.add(d);
		}
		return new Coref(blocks.get(0), refexps);
	}
}
