/*
 * Turns indications into text and back. serialize writes the referring expression's ID, the nuclei
 * and the modifiers as three pipe-separated blocks. reconstitute splits the text again and looks
 * the referring expression up in the story by that ID. It rebuilds each constituent's tokens
 * through a SegmentMapper over the story's tokens and gives Indication one builder per
 * constituent.
 */
package nil.ucm.indications2.core.rep.indication;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Describes indications. One is written as pipe-separated blocks: the id of its referring
 * expression | its nuclei | its modifiers, each constituent its token ids and its type name
 * ("4,5:DISTINCTIVE;7:OTHER").
 */
public class IndicationRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "es.ucm.nil.indication.rep.indication";

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public IndicationRep() {
		super(IIndication.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// Registers the referring-expression rep as this rep's antecedent, since each indication
		// points at a referring expression by its ID.
		container.add(RefExpRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IIndication ind = (IIndication) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(Long.toString(ind.getReferringExpression().getID()),
				serialize(ind.getNuclei()), serialize(ind.getModifiers())));
	}

	/**
	 * Joins the constituents with ';', writing each as its segments, a ':' and its type's enum
	 * name; an empty group gives an empty string.
	 */
	private static String serialize(Iterable<? extends IConstituent> constituents) {
		StringBuilder sb = new StringBuilder();
		for (IConstituent c : constituents) {
			if (sb.length() > 0)
				sb.append(';');
			sb.append(SegmentMapper.serializeStatic(c.getSegments())).append(':').append(c.getType().name());
		}
		return sb.toString();
	}

	/**
	 * Returns null when the referring expression is not in the story.
	 */
	@Override
	public Indication reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		List<String> blocks = BlockMapper.PIPE.reconstitute(dataStr);
		// Block 0 must parse as a long, or parseLong throws a NumberFormatException.
		IDesc refexp = model.getData().getDescription(Long.parseLong(blocks.get(0)));
		if (refexp == null)
			return null;
		SegmentMapper mapper = new SegmentMapper(TokenRep.getInstance(), model.getData());
		List<Indication.IConstituentBuilder> builders = new ArrayList<Indication.IConstituentBuilder>();
		// Block 1 holds the nuclei and block 2 the modifiers; i == 1 tells each builder which kind
		// it makes.
		for (int i = 1; i < 3; i++) {
			for (String entry : blocks.get(i).split(";")) {
				// An empty block splits into a single empty entry, which is skipped here.
				if (entry.isEmpty())
					continue;
				// Splitting at the last colon leaves everything before it as segment text, so
				// "4,5:DISTINCTIVE" gives segments "4,5" and type DISTINCTIVE.
				int idx = entry.lastIndexOf(':');
				builders.add(new Indication.ConstituentBuilder(i == 1, IndicationType.valueOf(entry.substring(idx + 1)),
						new SegmentSet(mapper.reconstitute(entry.substring(0, idx)))));
			}
		}
		return new Indication(refexp, builders);
	}
}
