/*
 * A Stanford Word that also records a span checked by PositionUtils: offset, length, and a right
 * offset computed once as offset plus length, so offset 3 and length 5 give 8.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.stanford.nlp.ling.Word;

public class WordHasPosition extends Word implements IHasPosition
{

	int offset = 0;
	int length = 0;
	int right = 0;

	/**
	 * Copies the span from any positioned object.
	 */
	public WordHasPosition(final String word, final IHasPosition p)
	{
		this(word, p.getOffset(), p.getLength());
	}

	public WordHasPosition(final String token, final int offset, final int length)
	{
		super(token);
		PositionUtils.assertValidPosition(offset, length);
		this.offset = offset;
		this.length = length;
		this.right = offset + length;
	}

	public int getLength()
	{
		return this.length;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public int getRightOffset()
	{
		return this.right;
	}

	private static final long serialVersionUID = 2446197770409566951L;

}
