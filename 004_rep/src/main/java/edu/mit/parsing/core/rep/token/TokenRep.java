/*
 * Token representation fetched under the "edu.mit.parsing.token" id, with the character and text
 * reps as antecedents. It stores tokens as their token string and rebuilds them from positions
 * through Token.reconstitute. It aligns two token description sets with a TokenAligner.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.align.Aligner.Pair;
import edu.mit.story.core.align.DescMap;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.align.IDescMap;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;

import java.util.Arrays;
import java.util.List;

/**
 * Describes tokens within a text body.
 */
public class TokenRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	private static IRep fInstance = null;

	static public IRep getInstance()
	{
		// The shared instance comes from the plugin's rep manager on first call; it is not
		// constructed here.
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(
					"edu.mit.parsing.token");
		return fInstance;
	}

	public TokenRep ()
	{
		super(IToken.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		container.add(CharRep.getInstance());
		container.add(TextRep.getInstance());
	}

	@Override
	public String serialize(IData data)
	{
		// Non-token data serializes to an empty string.
		return data instanceof IToken
				? Token.serialize((IToken) data)
				: "";
	}

	@Override
	public Token reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		return Token.reconstitute(position, dataStr, model);
	}

	@Override
	public IDescMap align(IDescSet source, IDescSet target,
			IAlignedStoryModel model)
	{
		int s = source.size();
		int t = target.size();
		// Both sets are copied into lists in their array order before aligning.
		List<IDesc> srcList = Arrays.asList(source.toArray(new IDesc[s]));
		List<IDesc> tgtList = Arrays.asList(target.toArray(new IDesc[t]));
		// The aligner is sized with the product of both set sizes, e.g. 3 source and 4 target
		// descriptions give 12.
		TokenAligner aligner = new TokenAligner(s * t);
		List<Pair<IDesc, IDesc>> alignment = aligner.align(srcList, tgtList);
		return new DescMap(source, target, alignment);
	}
}
