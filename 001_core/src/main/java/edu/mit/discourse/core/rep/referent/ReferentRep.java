/*
 * Registers the referent representation and converts referents to and from strings. Serializing
 * writes the name block and then one block per reference, in the referent's position order.
 * Reconstituting reverses this. The tokens of each reference are resolved against the story
 * through SegmentMapper, and a reference whose tokens are all gone is dropped. The final Referent
 * constructor rebuilds the rest with itself as the parent.
 */
package edu.mit.discourse.core.rep.referent;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes referents, which users mark reference by reference. One is written as its name and
 * then each reference as its id, ":" and the ids of its tokens, joined by "|":
 * "John|1:4|2:9,10 12".
 */
public class ReferentRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.discourse.rep.referent";

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public ReferentRep() {
		super(IReferent.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// References are written as token ids, so the token rep is declared as this rep's
		// antecedent.
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IReferent referent = (IReferent) data;
		List<String> blocks = new ArrayList<String>();
		blocks.add(referent.getName());
		for (IReference ref : referent.getReferences())
			blocks.add(ref.getID() + ":" + SegmentMapper.serializeStatic(ref.getSegments()));
		return BlockMapper.PIPE.serialize(blocks);
	}

	@Override
	public Referent reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		List<String> blocks = BlockMapper.PIPE.reconstitute(dataStr);
		SegmentMapper mapper = new SegmentMapper(TokenRep.getInstance(), model.getData());
		List<IReference> refs = new ArrayList<IReference>();
		// The first block is the name, so a string holding only a name gives a referent with no
		// references.
		for (String block : blocks.subList(1, blocks.size())) {
			// The split is at the first ':'. For "2:9,10 12" the id is 2 and the segment text is
			// "9,10 12".
			int idx = block.indexOf(':');
			List<ISegment> segments = mapper.reconstitute(block.substring(idx + 1));
			// A reference whose tokens are all gone is skipped, and its id is left unused.
			if (!segments.isEmpty())
				refs.add(new Reference(Integer.parseInt(block.substring(0, idx)), segments, null));
		}
		// Passing no added segments keeps every read id as it is.
		return new Referent(blocks.get(0), refs, Collections.<List<ISegment>> emptyList());
	}
}
