/*
 * Immutable token value holding a surface form, a token string and a break flag, plus static
 * helpers to store and restore it. Serialization keeps only the token string. Reconstitution reads
 * the surface back from the model's character store at the stored position, then checks the next
 * character to set the flag.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;

import org.eclipse.jface.text.ITextStore;

/**
 * A simple representation of a token, with a surface and word = lemma_POS
 */
public class Token implements IToken
{
	private final boolean breakFollows;
	private final String surface;
	private final String token;

	public Token(String surface, String token, boolean breakFollows)
	{
		// Blank or whitespace-only surface and token strings are rejected; a null argument fails
		// here with a NullPointerException from trim.
		if (surface.trim().length() == 0)
			throw new IllegalArgumentException(
			"Token surface form is empty");
		if (token.trim().length() == 0)
			throw new IllegalArgumentException(
			"Token tokenized form is empty");
		this.surface = surface;
		this.token = token;
		this.breakFollows = breakFollows;
	}
	@Override
	public String getSurface()
	{
		return surface;
	}
	@Override
	public boolean isFollowedByBreak() {
		return breakFollows;
	}

	@Override
	public String getToken()
	{
		return token;
	}
	@Override
	public String toString()
	{
		return surface;
	}
	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model)
	{
		if (this == tgtData)
			return true;
		// Matching is by field values against any IToken; the model argument is never consulted.
		if (!IToken.class.isAssignableFrom(tgtData.getClass()))
			return false;
		IToken tgtToken = (IToken) tgtData;
		if (isFollowedByBreak() != tgtToken.isFollowedByBreak())
			return false;
		if (!surface.equals(tgtToken.getSurface()))
			return false;
		if (!token.equals(tgtToken.getToken()))
			return false;
		return true;
	}
	public static String serialize(IToken token)
	{
		return token.getToken();
	}

	public static Token reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		ITextStore store = CharRep.extractCharStore(model.getData());
		// A position that runs past the end of the store yields null rather than a Token.
		if (position.getRightOffset() > store.getLength())
			return null;
		boolean breakFollows = false;
		// The next character is read only when the store holds one after the token.
		if (position.getRightOffset() < store.getLength())
		{
			// Reads length plus one characters. For offset 4 and length 4 it reads indices 4 to 8,
			// so the character at 8, just past the token, decides the flag.
			String str = TextRep.getText(new SimplePosition(
					position.getOffset(), position.getLength() + 1),
					model.getData());
			breakFollows = Character.isWhitespace(str.charAt(str.length() - 1));
		}
		return new Token(store.get(position.getOffset(), position.getLength()),
				dataStr, breakFollows);
	}

	public static boolean containsAlphanumeric(IToken token)
	{
		// Returns true at the first letter or digit; an empty surface gives false.
		String str = token.getSurface();
		for (int i = 0; i < str.length(); ++i)
			if (Character.isLetterOrDigit(str.charAt(i)))
				return true;
		return false;
	}
}
