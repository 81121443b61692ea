/*
 * Represents one nucleus span of an indication structure as a non-empty, immutable set of text
 * segments plus an indication type, with its display text computed once at construction. Position,
 * length, offsets and rep come straight from the segment set, and the owning structure is attached
 * afterwards by one setParent call. recalculate produces a replacement after model changes and
 * keeps the type. The two-argument equals matches nuclei by type and by segments compared through
 * the aligned model.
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

public class Nucleus implements INucleus
{
	private final ImmutableHasPositionSet<ISegment> segments;
	private String text;
	/**
	 * Set once by setParent; nuclei made by recalculate or by the change classes start with no
	 * parent.
	 */
	private IIndicationStructure parent;
	private IndicationType type;

	public Nucleus(IDesc desc, IStoryData data)
	{
		this(Collections.singleton(new Segment(desc, TokenRep
			.getInstance(), data)));
	}

	public Nucleus(Collection<? extends ISegment> segments)
	{
		this(segments, IndicationType.UNKNOWN);
	}

	public Nucleus(Collection<? extends ISegment> segments, IndicationType type)
	{
		// Both checks run before any field is assigned, so an empty segment list or a null type is
		// refused and getRep and getType always have a value to give.
		if (segments.isEmpty()) throw new IllegalArgumentException();
		if (type == null) throw new NullPointerException();

		this.segments = new ImmutableHasPositionSet<ISegment>(segments);
		this.text = Segment.generateText(segments);
		this.type = type;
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
	public IStructuredData recalculate(IDesc container, IStoryModel model)
	{
		// A segment whose recalculation returns null is dropped, and any result that is not the
		// same object marks the nucleus changed. Because results go into a HashSet, two old
		// segments that recalculate to equal segments collapse into one. If nothing changed this
		// instance is kept; if every segment vanished the result is null.
		boolean changed = false;
		final Set<ISegment> newSegments = new HashSet<ISegment>(segments
			.size());
		for (ISegment oldSegment : segments)
		{
			final ISegment newSegment = (ISegment) oldSegment.recalculate(
				container, model);
			if (newSegment != null) newSegments.add(newSegment);
			changed |= newSegment != oldSegment;
		}
		return changed ? (newSegments.isEmpty() ? null : new Nucleus(
			newSegments, this.type)) : this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHasPosition calculatePosition()
	{
		return PositionUtils.makePosition(segments);
	}

	@Override
	public IHasPosition getDisplayPosition()
	{
		return calculatePosition();
	}

	/**
	 * {@inheritDoc}
	 */
	public IIndicationStructure getParent()
	{
		if (this.parent == null) throw new IllegalStateException();
		return this.parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndicationType getType()
	{
		return this.type;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setParent(IIndicationStructure p)
	{
		if (this.parent != null) throw new IllegalArgumentException();
		this.parent = p;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("Nuc(");
		// Parent IDs are printed only when a parent is attached, so a fresh or recalculated
		// nucleus prints as Nuc()[text]@position.
		if (parent != null) sb.append(
			parent.getReferentDescription().getID()).append(':').append(
			parent.getReference().getID());
		return sb.append(")[").append(text).append(
			"]@").append(PositionUtils.toString(this)).toString();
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
		// Takes the rep of the set's first segment; the constructor ensures one exists.
		return segments.first().getRep();
	}
	
	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model)
	{
		// Identity short-circuits; otherwise the target must implement INucleus, have the same
		// type, and have segments that Data.equals accepts under the aligned model.
		if (this == tgtData)
		{
			return true;
		}
		if (!INucleus.class.isAssignableFrom(tgtData.getClass()))
		{
			return false;
		}
		INucleus tgtCon = (INucleus)tgtData;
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
