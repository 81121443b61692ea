package edu.mit.parsing.core.rep.token;

/**
 * Technically, a role for this interface is simply everything a
 * {@link IToken} does that an {@link IndexedToken} doesn't. But the primary
 * reason for extraction is to allow {@link IndexedToken} to delegate its
 * implementation to a contained {@link IToken} without exposing additional
 * interface methods.
 */
public interface IBaseToken
{
	/**
	 * Returns the surface form of this Token.
	 */

	public String getSurface();

	/**
	 * Returns the token form (basically, the lemma) of this Token.
	 */

	public String getToken();
}
