package edu.mit.discourse.core.rep.referent;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A referent with its references, which it makes itself so that each knows its parent. It refers
 * to its tokens by id, as {@link ReferentRep} writes it.
 */
public class Referent implements IReferent {

	private final String name;
	private final List<IReference> references;

	/**
	 * Keeps the ids of the given references and numbers each new one after the highest.
	 * 
	 * @param added the segments of each new reference
	 */
	public Referent(String name, Collection<? extends IReference> references,
			List<? extends Collection<? extends ISegment>> added) {
		this.name = name;
		List<IReference> result = new ArrayList<IReference>();
		int max = 0;
		for (IReference ref : references) {
			result.add(new Reference(ref.getID(), ref.getSegments(), this));
			max = Math.max(max, ref.getID());
		}
		for (Collection<? extends ISegment> segments : added)
			result.add(new Reference(++max, segments, this));
		Collections.sort(result, PositionComparator.getInstance());
		this.references = Collections.unmodifiableList(result);
	}

	public String getName() {
		return name;
	}

	public List<IReference> getReferences() {
		return references;
	}

	public IReference getReference(int id) {
		for (IReference ref : references)
			if (ref.getID() == id)
				return ref;
		return null;
	}

	/**
	 * The span of the references.
	 */
	public IHasPosition calculatePosition() {
		return PositionUtils.combineAll(references);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The referent of its references' recalculated segments, without those left empty; this one if
	 * none changed, null if no reference is left.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		List<IReference> now = new ArrayList<IReference>();
		boolean same = true;
		for (IReference ref : references) {
			List<ISegment> segments = new ArrayList<ISegment>();
			for (ISegment segment : ref.getSegments()) {
				ISegment s = (ISegment) segment.recalculate(container, model);
				same &= s == segment;
				if (s != null)
					segments.add(s);
			}
			if (!segments.isEmpty())
				now.add(new Reference(ref.getID(), segments, null));
		}
		if (same)
			return this;
		return now.isEmpty() ? null : new Referent(name, now, Collections.<List<ISegment>> emptyList());
	}

	/**
	 * Equal when the names are the same and the references are equal one by one through the
	 * alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof IReferent) || !name.equals(((IReferent) data).getName()))
			return false;
		List<IReference> others = ((IReferent) data).getReferences();
		if (others.size() != references.size())
			return false;
		for (int i = 0; i < references.size(); i++)
			if (!Data.equals(references.get(i).getSegments(), others.get(i).getSegments(), model))
				return false;
		return true;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The description of the referent that has a reference at exactly the position, or null.
	 */
	public static IDesc isReferenceInModel(IHasPosition position, IStoryData data) {
		for (IDesc desc : data.getDescriptions(ReferentRep.getInstance()).closedSet(position))
			for (IReference ref : ((IReferent) desc.getData()).getReferences())
				if (PositionComparator.getInstance().compare(ref, position) == 0)
					return desc;
		return null;
	}

	/**
	 * The description whose referent the reference belongs to, or null.
	 */
	public static IDesc findParent(IReference reference, IStoryData data) {
		for (IDesc desc : data.getDescriptions(ReferentRep.getInstance()).closedSet(reference))
			if (desc.getData() == reference.getParent())
				return desc;
		return null;
	}
}
