/*
 * Lazily created singleton supplying display text. A single token description shows its surface
 * form; a segment of descriptions is rendered by TextRep.getPrettyText over the model's data.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.IDescDisplayText;

/**
 * Provides the surface form of a Token as its display text.
 */
public class TokenDisplayText implements IDescDisplayText
{
	static private TokenDisplayText instance = null;

	static public TokenDisplayText getInstance()
	{
		if (instance == null)
			instance = new TokenDisplayText();
		return instance;
	}

	protected TokenDisplayText()
	{
	}

	@Override
	public String getDisplayText(IDesc desc)
	{
		// The cast is unchecked, so the description's data must be an IToken.
		IToken token = (IToken) desc.getData();
		return token.getSurface();
	}

	@Override
	public String getDisplayText(IDescSet segment, IStoryModel model)
	{
		return TextRep.getPrettyText(segment, model.getData());
	}
}
