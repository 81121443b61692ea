/*
 * Binds an IToken to a begin offset and length, with the IndexedData base handling position. Token
 * data counts as equal when the break flag, surface string and token string all match. A token
 * replaces any description whose extent overlaps its own under PositionUtils.overlapsOpen.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

/**
 * Defines a Token as a located bit of data. Describes both a {@link IToken} and
 * it's extent relative the containing text stream.
 */
public class IndexedToken extends IndexedData<IToken>
{
	public IndexedToken(IHasPosition position, IToken data)
	{
		this(position.getOffset(), position.getLength(), data);
	}

	public IndexedToken(int begin, int length, IToken data)
	{
		super(begin, length, data, false);
	}

	@Override
	public boolean dataEqual(Object theirData)
	{
		IToken myData = getData();
		// Null data equals only null data.
		if (myData == null)
			if (theirData == null)
				return true;
			else
				return false;
		if (myData == theirData)
			return true;
		if (theirData == null)
			return false;
		// Any IToken implementation is accepted, not only Token, so the comparison goes by the
		// three field values.
		if (!IToken.class.isAssignableFrom(theirData.getClass()))
			return false;
		IToken other = (IToken) theirData;
		if (myData.isFollowedByBreak() != other.isFollowedByBreak())
			return false;
		if (!myData.getSurface().equals(other.getSurface()))
			return false;
		if (!myData.getToken().equals(other.getToken()))
			return false;
		return true;
	}

	@Override
	public boolean replaces(IDesc d)
	{
		return PositionUtils.overlapsOpen(this, d);
	}
}
