package edu.mit.discourse.core.rep.refprops;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A referent property. It refers to its description and tokens by id, as {@link RefPropRep}
 * writes it.
 */
public class ReferentProperty implements IReferentProperty {

	private final PropertyType type;
	private final IDesc refexp;
	private final ISegmentSet extent;

	/**
	 * @param refexp the description the property is about
	 * @param extent the segments that say it
	 */
	public ReferentProperty(PropertyType type, IDesc refexp, Collection<? extends IHasPosition> extent) {
		this.type = type;
		this.refexp = refexp;
		List<ISegment> segments = new ArrayList<ISegment>();
		for (IHasPosition p : extent)
			segments.add((ISegment) p);
		this.extent = new SegmentSet(segments);
	}

	public PropertyType getType() {
		return type;
	}

	public IDesc getReferringExpression() {
		return refexp;
	}

	public ISegmentSet getExtent() {
		return extent;
	}

	public String getDisplayText() {
		return extent.getDisplayText();
	}

	/**
	 * The span of the extent.
	 */
	public IHasPosition calculatePosition() {
		return extent.calculatePosition();
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The property read again from the story's current descriptions; this one if it reads the same at
	 * the same place, null if what it describes is gone.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		return Data.reread(RefPropRep.getInstance(), this, container, model);
	}

	/**
	 * Equal when the types, the described descriptions and the extents are equal.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof IReferentProperty))
			return false;
		IReferentProperty other = (IReferentProperty) data;
		return type == other.getType() && Data.equals(refexp, other.getReferringExpression(), model)
				&& Data.equals(extent, other.getExtent(), model);
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
