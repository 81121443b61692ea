package edu.mit.parsing.core.rep.stem;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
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
 * Describes the stem of words, tokens or multi-word expressions; a stem lies at the position of
 * its word. A stem is written as the word's id, the id of its part-of-speech description (empty if
 * none) and the stem: "12 40 run".
 */
public class StemRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.parsing.stem";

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

	public StemRep()
	{
		super(IStem.class, 1);
	}

	/**
	 * Whether words with the tag take a stem: nouns, verbs other than auxiliaries, adjectives and
	 * adverbs, the open classes; proper nouns do not.
	 */
	public static boolean isStemmable(IPosTag pos)
	{
		if (pos.isAuxiliary())
			return false;
		switch (pos.getTag().toGenericTag())
		{
			case NN:
			case VB:
			case JJ:
			case RB:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Stems refer to the part-of-speech descriptions of their words.
	 */
	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		container.add(POSRep.getInstance());
	}

	@Override
	public String serialize(IData data)
	{
		IStem stem = (IStem) data;
		String pos = stem.getPOS() == null ? "" : Long.toString(stem.getPOS().getID());
		return BlockMapper.SPACE.serialize(Arrays.asList(Long.toString(stem.getWord().getID()), pos,
				stem.getStem()));
	}

	/**
	 * Returns null when the word is not in the story; a part-of-speech description the story lacks
	 * is left out.
	 */
	@Override
	public Stem reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		List<String> fields = BlockMapper.SPACE.reconstitute(dataStr.trim());
		if (fields.size() != 3)
			return null;
		IStoryData data = model.getData();
		IDesc word = data.getDescription(Long.parseLong(fields.get(0)));
		if (word == null)
			return null;
		IDesc pos = fields.get(1).isEmpty() ? null : data.getDescription(Long.parseLong(fields.get(1)));
		return new Stem(word, pos, fields.get(2));
	}
}
