package edu.mit.parsing.core.rep.sentence;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.Flag;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IntervalSet;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the sentences of the text, each a run of tokens. A sentence is written as the ids of
 * its tokens: "12,13,14".
 */
public class SentenceRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.parsing.sentence";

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

	/**
	 * The changed tokens and sentences of the event, each widened to the sentences around it; null
	 * if there are none. Factories that work sentence by sentence recompute these regions.
	 */
	public static DistinctRegionSet calculateSentenceRegions(StoryChangeEvent event)
	{
		IDescSet sents = event.provider.getData().getDescriptions(getInstance());
		IntervalSet result = new IntervalSet();
		for (IRep rep : new IRep[] { TokenRep.getInstance(), getInstance() }) {
			Change change = event.getChange(rep);
			if (change == null)
				continue;
			for (IDesc d : change.getChanges(Flag.DESCS)) {
				result.add(d);
				IDescSet around = sents.closedSet(d);
				if (!around.isEmpty())
					result.add(around);
			}
		}
		return result.isEmpty() ? null : result;
	}

	public SentenceRep()
	{
		super(ISentence.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data)
	{
		List<String> ids = new ArrayList<String>();
		for (IDesc token : ((ISentence) data).getTokens())
			ids.add(Long.toString(token.getID()));
		return BlockMapper.COMMA.serialize(ids);
	}

	/**
	 * Returns null when a token is not in the story.
	 */
	@Override
	public Sentence reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		IDescSet all = model.getData().getDescriptions(TokenRep.getInstance());
		List<IDesc> tokens = new ArrayList<IDesc>();
		for (String id : BlockMapper.COMMA.reconstitute(dataStr.trim())) {
			IDesc token = all.getDescription(Long.parseLong(id));
			if (token == null)
				return null;
			tokens.add(token);
		}
		return tokens.isEmpty() ? null : new Sentence(tokens, model.getData());
	}
}
