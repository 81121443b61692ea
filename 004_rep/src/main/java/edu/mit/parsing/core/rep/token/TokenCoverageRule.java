package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.text.TextRep;

/**
 * Generates a problem whenever non-whitespace characters are not covered by
 * exactly one token, or whitespace characters are covered by a token.
 */
public class TokenCoverageRule extends AbstractBuildRule
{
	public TokenCoverageRule()
	{
		super(TokenRep.getInstance());
	}

	@Override
	public IHasPositionSet<IStoryProblem> build(IStoryModel model)
	{
		// Each character is replaced by a marker: 'w' whitespace, 'c'
		// uncovered character, 't' character covered by one token, '2'
		// character covered by multiple tokens, 'x' covered whitespace.
		StringBuilder sb = new StringBuilder(model.getLength());
		TextRep.getText(model, model.getData(), sb);
		for (int idx = 0; idx < sb.length(); idx++)
		{
			char c = sb.charAt(idx);
			// Every character becomes 'w' or 'c', so only whitespace versus non-whitespace
			// survives from the text.
			sb.setCharAt(idx, Character.isWhitespace(c) ? 'w' : 'c');
		}
		for (IDesc d : model.getData().getDescriptions(TokenRep.getInstance()))
		{
			// Each token advances the markers over its extent; see mark.
			mark(d, sb);
		}
		IHasPositionSet<IStoryProblem> result =
			new HasPositionSet<IStoryProblem>();
		// offset -1 means no problem run is open; type holds the marker of the open run.
		char type = Character.MIN_VALUE;
		int offset = -1;
		for (int idx = 0; idx < sb.length(); idx++)
		{
			char c = sb.charAt(idx);
			if ((c != 'w') && (c != 't') && (offset == -1))
			{
				offset = idx;
				type = c;
			} else if ((offset != -1) && (c != type))
			{
				// Any marker change closes the open run as one problem. Markers "cc2t" give a 'c'
				// problem over 0 to 2 and a '2' problem over 2 to 3.
				result.add(new TokenCoverageProblem(type, offset, idx,
						getID()));
				if ((c == 'w') || (c == 't'))
					offset = -1;
				else
					offset = idx;
				type = c;
			}
		}
		// Closes a run still open at the end of the text.
		if (offset != -1)
		{
			result.add(new TokenCoverageProblem(type, offset, sb.length(),
					getID()));
		}
		return result;
	}

	/**
	 * Steps c to t, t to 2 and w to x; '2' and 'x' stay as they are. The position must lie within
	 * sb, or charAt throws.
	 */
	protected void mark(IHasPosition position, StringBuilder sb)
	{
		for (int i = position.getOffset(); i < position.getRightOffset(); ++i)
		{
			char c = sb.charAt(i);
			switch (c)
			{
				case 'c':
					sb.setCharAt(i, 't');
					break;
				case 't':
					sb.setCharAt(i, '2');
					break;
				case 'w':
					sb.setCharAt(i, 'x');
					break;
			}
		}
	}
}
