package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.align.Aligner;
import edu.mit.story.core.desc.IDesc;

/**
 * Aligns the token descriptions of two stories: tokens with the same surface and token forms
 * pair.
 */
public class TokenAligner extends Aligner<IDesc, IDesc>
{
	/**
	 * @param size the table cells to reserve: the number of source tokens times target tokens
	 */
	public TokenAligner(int size)
	{
		super(size);
	}

	@Override
	public int sim(IDesc a, IDesc b)
	{
		IBaseToken one = (IBaseToken) a.getData();
		IBaseToken two = (IBaseToken) b.getData();
		return one.getSurface().equals(two.getSurface()) && one.getToken().equals(two.getToken()) ? 1 : 0;
	}
}
