/*
 * Represents one modifier span of an indication structure as a non-empty, immutable set of text
 * segments, with display text built once from those segments when the modifier is constructed.
 * Position, offset, length and rep are all read from that segment set, while the owning structure
 * is attached later by a single setParent call. recalculate rebuilds the modifier after the story
 * model changes. The two-argument equals matches modifiers by type and by segments compared under
 * an aligned model, not by identity.
 */
package nil.ucm.indications2.core.rep;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.ImmutableHasPositionSet;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Modifier implements IModifier
{
	/**
	 * Null until setParent is called, and getParent throws until then; modifiers returned by
	 * recalculate start with a null parent again.
	 */
	private IIndicationStructure parent;
	private final ImmutableHasPositionSet<ISegment> segments;
	private final String text;
	private final IndicationType type;

	/**
	 * Wraps a single description as one token-rep segment; the type becomes UNKNOWN through the
	 * collection constructor.
	 */
	public Modifier(IDesc desc, IStoryData data)
	{
		this(Collections.singleton(new Segment(desc, TokenRep
			.getInstance(), data)));
	}

	public Modifier(Collection<? extends ISegment> segments)
	{
		this(segments, IndicationType.UNKNOWN);
	}

	public Modifier(Collection<? extends ISegment> segments,
		IndicationType t)
	{
		// An empty collection is refused, which lets getRep and the position methods rely on at
		// least one segment.
		if (segments.isEmpty()) throw new IllegalArgumentException();

		this.segments = new ImmutableHasPositionSet<ISegment>(segments);
		text = Segment.generateText(segments);
		type = t;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHasPositionSet<ISegment> getSegments()
	{
		return segments;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayText()
	{
		return text;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return new StringBuilder("Mod(").append(
			parent.getReferentDescription().getID()).append(':').append(
			parent.getReference().getID()).append(")[").append(text).append(
			"]@").append(PositionUtils.toString(this)).toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHasPosition calculatePosition()
	{
		return PositionUtils.makePosition(segments);
	}

	public IHasPosition getDisplayPosition()
	{
		return calculatePosition();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IStructuredData recalculate(IDesc container,
		IStoryModel model)
	{
		// Each segment is recalculated: a null result drops it, and any result not identical to
		// the old segment marks the modifier changed. With three segments where one returns null
		// and two return themselves, changed is true and a new two-segment modifier of the same
		// type comes back. If all three return themselves, this instance is kept, and if all
		// return null the result is null.
		boolean changed = false;
		final Set<ISegment> newSegments = new HashSet<ISegment>(
			segments.size());
		for (ISegment oldSegment : segments)
		{
			final ISegment newSegment = (ISegment) oldSegment.recalculate(
				container, model);
			if (newSegment != null) newSegments.add(newSegment);
			changed |= newSegment != oldSegment;
		}
		return changed ? (newSegments.isEmpty() ? null : new Modifier(
			newSegments, getType())) : this;
	}

	/**
	 * {@inheritDoc}
	 */
	public IIndicationStructure getParent()
	{
		if (parent == null) throw new IllegalStateException();
		return parent;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setParent(IIndicationStructure p)
	{
		// The parent may be set only once; a second call fails even when it passes the same
		// structure.
		if (parent != null) throw new IllegalArgumentException();
		parent = p;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndicationType getType()
	{
		return type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLength()
	{
		return segments.getLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getOffset()
	{
		return segments.getOffset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightOffset()
	{
		return segments.getRightOffset();
	}

	@Override
	public IRep getRep()
	{
		return segments.first().getRep();
	}
	
	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model)
	{
		// Cheapest checks first: identity, then the target implementing IModifier, then equal
		// types, then segment equality under the aligned model.
		if (this == tgtData)
		{
			return true;
		}
		if (!IModifier.class.isAssignableFrom(tgtData.getClass()))
		{
			return false;
		}
		IModifier tgtCon = (IModifier)tgtData;
		if (!getType().equals(tgtCon.getType()))
		{
			return false;
		}
		if (!Data.equals(segments, tgtCon.getSegments(), model))
		{
			return false;
		}
		return true;
	}
}
