/*
 * Pairs an archetype with the coreference description it describes, and uses that description as
 * its position. recalculate re-reads the description by id from the model: it returns this when
 * the description is unchanged, a new instance when it was replaced, and null when it is gone.
 */
package edu.mit.semantics.core.rep.archetype;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

/**
 * An immutable archetypal referent, placed over its coreference description.
 */
public class ArchetypalReferent implements IArchetypalReferent {

	private final Archetype archetype;
	private final IDesc referent;

	public ArchetypalReferent(Archetype archetype, IDesc referent) {
		// Both parts are required; a null for either throws at once.
		if (archetype == null || referent == null)
			throw new NullPointerException();
		this.archetype = archetype;
		this.referent = referent;
	}

	public Archetype getArchetype() {
		return archetype;
	}

	public IDesc getReferent() {
		return referent;
	}

	public IHasPosition calculatePosition() {
		return referent;
	}

	public IHasPosition getDisplayPosition() {
		return referent;
	}

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IDesc now = model.getData().getDescription(referent.getID());
		if (now == null)
			return null;
		// A replaced description yields a new instance, keeping this one immutable.
		return now == referent ? this : new ArchetypalReferent(archetype, now);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		// Archetypes are compared by identity, since they are enum constants; referents are
		// compared through Data.equals with the aligned model.
		return data instanceof IArchetypalReferent && archetype == ((IArchetypalReferent) data).getArchetype()
				&& Data.equals(referent, ((IArchetypalReferent) data).getReferent(), model);
	}
}
