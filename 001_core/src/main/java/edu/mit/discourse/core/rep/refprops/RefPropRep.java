package edu.mit.discourse.core.rep.refprops;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Arrays;
import java.util.List;

/**
 * Describes referent properties. One is written as its type, the id of the description it is
 * about and the ids of the tokens of its extent, joined by "|": "PHYSICAL|12|3,4".
 */
public class RefPropRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.discourse.rep.refprops";

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public RefPropRep() {
		super(IReferentProperty.class, 1);
	}

	/**
	 * The descriptions a property is about are read before it.
	 */
	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(RefExpRep.getInstance());
	}

	/**
	 * The descriptions of the story's properties about the referring expression.
	 */
	public static IDescSet collectProperties(IRefExp refexp, IStoryModel model) {
		IDescSet result = new DescSet(getInstance());
		for (IDesc desc : model.getData().getDescriptions(getInstance()))
			if (((IReferentProperty) desc.getData()).getReferringExpression().getData() == refexp)
				result.add(desc);
		return result;
	}

	public static boolean hasProperties(IRefExp refexp, IStoryModel model) {
		return !collectProperties(refexp, model).isEmpty();
	}

	@Override
	public String serialize(IData data) {
		IReferentProperty prop = (IReferentProperty) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(prop.getType().name(),
				Long.toString(prop.getReferringExpression().getID()), SegmentMapper.serializeStatic(prop.getExtent())));
	}

	/**
	 * Returns null when the description the property is about is not in the story.
	 */
	@Override
	public ReferentProperty reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		List<String> blocks = BlockMapper.PIPE.reconstitute(dataStr);
		IDesc refexp = model.getData().getDescription(Long.parseLong(blocks.get(1)));
		if (refexp == null)
			return null;
		return new ReferentProperty(PropertyType.valueOf(blocks.get(0)), refexp,
				new SegmentMapper(TokenRep.getInstance(), model.getData()).reconstitute(blocks.get(2)));
	}
}
