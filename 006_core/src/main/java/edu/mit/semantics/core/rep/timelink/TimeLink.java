/*
 * Holds a time link's relation, source, related description and optional signal segment. Its
 * position spans the source and related descriptions, and the display position widens that to the
 * signal. recalculate rebinds the link by ID to the descriptions now in the story. equals compares
 * relations by identity and the other parts through Data.equals over an aligned model.
 */
package edu.mit.semantics.core.rep.timelink;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

/**
 * An immutable time link, placed over its source and related descriptions.
 */
public class TimeLink implements ITimeLink {

	private final IRelType relType;
	private final IDesc source;
	private final IDesc related;
	private final ISegment signal;

	public TimeLink(IRelType relType, IDesc source, IDesc related, ISegment signal) {
		// The signal may be null; the relation and both ends may not.
		if (relType == null || source == null || related == null)
			throw new NullPointerException();
		this.relType = relType;
		this.source = source;
		this.related = related;
		this.signal = signal;
	}

	public IRelType getRelationType() {
		return relType;
	}

	public IDesc getSource() {
		return source;
	}

	public IDesc getRelated() {
		return related;
	}

	public ISegment getSignal() {
		return signal;
	}

	public IHasPosition calculatePosition() {
		return PositionUtils.combine(source, related);
	}

	public IHasPosition getDisplayPosition() {
		return PositionUtils.combine(calculatePosition(), signal);
	}

	/**
	 * Gone when its source or related description is; a signal whose tokens are gone is dropped.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// Both ends are found again by ID; if either one is gone from the model, the link is
		// dropped by returning null.
		IDesc newSource = model.getData().getDescription(source.getID());
		IDesc newRelated = model.getData().getDescription(related.getID());
		if (newSource == null || newRelated == null)
			return null;
		// A signal whose recalculation gives null leaves the link in place without a signal.
		ISegment newSignal = signal == null ? null : (ISegment) signal.recalculate(container, model);
		// Returns the same object when nothing changed, so callers comparing by identity see no
		// change.
		if (newSource == source && newRelated == related && newSignal == signal)
			return this;
		return new TimeLink(relType, newSource, newRelated, newSignal);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof ITimeLink))
			return false;
		ITimeLink link = (ITimeLink) data;
		// Relation types are enum constants, so == compares them exactly.
		return relType == link.getRelationType() && Data.equals(source, link.getSource(), model)
				&& Data.equals(related, link.getRelated(), model) && Data.equals(signal, link.getSignal(), model);
	}
}
