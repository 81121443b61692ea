/*
 * Segment model over token descriptions. It shows them through TokenDisplayText and reports
 * noTokensSelected as an error when the selection is empty.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.parsing.core.model.SegmentModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Allows a user to select a contiguous group of Tokens, or a single Token.
 */
public class TokenSegmentModel extends SegmentModel
{
	public static final IMessageProvider noTokensSelected =
		new Message("A run of tokens must be selected.", IMessageProvider.ERROR);

	public TokenSegmentModel(final IStoryModel model) {
		// The one-argument form passes listen as true.
		this(model, true);
	}

	public TokenSegmentModel(final IStoryModel model, boolean listen)
	{
		super(TokenRep.getInstance(), model, TokenDisplayText.getInstance(), listen);
		setSegmentEmptyMessage(noTokensSelected);
	}
}
