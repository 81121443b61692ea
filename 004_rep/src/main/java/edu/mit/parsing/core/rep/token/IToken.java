/*
 * Token data: surface and token forms, plus whether a break follows.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.desc.IData;

public interface IToken extends IData, IBaseToken
{
	public boolean isFollowedByBreak();
}
