/*
 * Removes one reference by rebuilding its referent without it. The current referent description is
 * looked up, and the reference's id is checked to be still present. Passing no added segments
 * keeps the remaining references' ids. describe replaces the description, or removes it when this
 * was the last reference.
 */
package edu.mit.discourse.core.rep.referent.change;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;

import java.util.Collections;
import java.util.List;

/**
 * Removes a reference from its referent; the referent goes with its last reference.
 */
public class RemoveReferenceChange extends ReferentChange {

	private final IReference reference;
	private final IDesc referent;

	public RemoveReferenceChange(IReference reference, IDesc referent, ITiming timing) {
		super("Remove Reference", timing);
		this.reference = reference;
		this.referent = referent;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IDesc old = current(model, referent);
		// The reference is matched by id rather than by object, so a reference taken from an older
		// version of the referent still matches.
		if (old == null || ((IReferent) old.getData()).getReference(reference.getID()) == null)
			return null;
		IReferent r = (IReferent) old.getData();
		List<IReference> kept = without(r, Collections.singleton(reference));
		return describe(model, old, new Referent(r.getName(), kept, Collections.<List<ISegment>> emptyList()))
				.apply(source, model);
	}
}
