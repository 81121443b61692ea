package edu.mit.parsing.core.rep.pos;

import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.TokenRep;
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
 * Describes the part of speech of each word, a token or a multi-word expression; a tag lies at
 * the position of its word. A tag is written as the word's id, the tag string and, for an
 * auxiliary, "aux": "12 VBZ aux".
 */
public class POSRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.parsing.pos";

	private static final String AUX = "aux";

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	static public IRep getInstance()
	{
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public POSRep()
	{
		super(IPosTag.class, 1);
	}

	/**
	 * The default factory tags the tokens sentence by sentence.
	 */
	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		container.add(TokenRep.getInstance());
		container.add(SentenceRep.getInstance());
	}

	@Override
	public String serialize(IData data)
	{
		IPosTag tag = (IPosTag) data;
		List<String> fields = new ArrayList<String>(3);
		fields.add(Long.toString(tag.getWord().getID()));
		fields.add(tag.getTag().getTagString());
		if (tag.isAuxiliary())
			fields.add(AUX);
		return BlockMapper.SPACE.serialize(fields);
	}

	/**
	 * Returns null when the word is not in the story.
	 */
	@Override
	public PosTag reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		List<String> fields = BlockMapper.SPACE.reconstitute(dataStr.trim());
		if (fields.size() < 2)
			return null;
		IDesc word = model.getData().getDescription(Long.parseLong(fields.get(0)));
		if (word == null)
			return null;
		return new PosTag(word, PennTag.fromTagString(fields.get(1)),
				fields.size() > 2 && AUX.equals(fields.get(2)));
	}
}
