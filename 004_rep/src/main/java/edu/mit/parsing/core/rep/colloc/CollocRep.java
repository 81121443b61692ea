/*
 * Stores multi-word expressions for the story, over the token representation it depends on.
 * serialize writes the ids of an expression's tokens joined by commas, and reconstitute resolves
 * such ids against the story's current token descriptions to rebuild a Colloc.
 */
package edu.mit.parsing.core.rep.colloc;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes multi-word expressions, which users mark over two or more tokens. One is written as
 * the ids of its tokens: "12,13".
 */
public class CollocRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.parsing.colloc";

	private static IRep fInstance = null;

	static public IRep getInstance()
	{
		// The lookup result is cached; if the manager returns null, the next call looks it up
		// again.
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public CollocRep()
	{
		super(IColloc.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		// Tokens come first because reconstitute resolves ids against the story's token
		// descriptions.
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data)
	{
		List<String> ids = new ArrayList<String>();
		// Ids follow the iteration order of the expression's token set.
		for (IDesc token : ((IColloc) data).getTokens())
			ids.add(Long.toString(token.getID()));
		return BlockMapper.COMMA.serialize(ids);
	}

	/**
	 * Returns null when a token is not in the story.
	 */
	@Override
	public Colloc reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		IDescSet all = model.getData().getDescriptions(TokenRep.getInstance());
		IDescSet tokens = new DescSet(TokenRep.getInstance());
		for (String id : BlockMapper.COMMA.reconstitute(dataStr.trim())) {
			// An id that is not a number throws NumberFormatException out of this method instead
			// of returning null.
			IDesc token = all.getDescription(Long.parseLong(id));
			if (token == null)
				return null;
			tokens.add(token);
		}
		// No ids at all gives null rather than an expression without tokens.
		return tokens.isEmpty() ? null : new Colloc(tokens);
	}
}
