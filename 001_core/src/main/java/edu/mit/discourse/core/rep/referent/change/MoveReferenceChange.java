/*
 * Gathers the given references by the current version of their referent description. Each source
 * is rebuilt without the references that are found in it by id, and the segments of those
 * references are collected. The segments are then added to the target, so the Referent constructor
 * gives them ids after the target's highest. describe turns each rebuilt referent into a
 * replacement, or into a removal when it is left empty. All of these go into one composite change
 * that is applied together.
 */
package edu.mit.discourse.core.rep.referent.change;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves references from their referents to another; each takes a new id there, and a referent
 * left without references goes.
 */
public class MoveReferenceChange extends ReferentChange {

	private final Map<IReference, IDesc> references;
	private final IDesc target;

	/**
	 * @param references each reference with the description of its referent
	 */
	public MoveReferenceChange(Map<IReference, IDesc> references, IDesc target, ITiming timing) {
		super("Move Reference", timing);
		this.references = references;
		this.target = target;
	}

	/**
	 * Does nothing if the target is gone or no reference is found outside it.
	 */
	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		// The target is looked up again by id in case it was replaced after the change was made.
		IDesc to = current(model, target);
		if (to == null)
			return null;
		Map<IDesc, List<IReference>> bySource = new LinkedHashMap<IDesc, List<IReference>>();
		for (Map.Entry<IReference, IDesc> e : references.entrySet()) {
			IDesc from = current(model, e.getValue());
			// References whose referent is gone, or is already the target, are skipped, so moving
			// a reference within its own referent does nothing.
			if (from == null || from.getID() == to.getID())
				continue;
			// LinkedHashMap keeps the entries in their iteration order and groups them, so each
			// source referent is rebuilt once even when several references leave it.
			if (!bySource.containsKey(from))
				bySource.put(from, new ArrayList<IReference>());
			bySource.get(from).add(e.getKey());
		}
		List<IModelChange> changes = new ArrayList<IModelChange>();
		List<IHasPositionSet<ISegment>> moved = new ArrayList<IHasPositionSet<ISegment>>();
		for (Map.Entry<IDesc, List<IReference>> e : bySource.entrySet()) {
			IReferent from = (IReferent) e.getKey().getData();
			// Each reference is matched by id in the current referent, and the segments come from
			// there, since the given reference object may belong to an older version.
			for (IReference ref : e.getValue())
				if (from.getReference(ref.getID()) != null)
					moved.add(from.getReference(ref.getID()).getSegments());
			// Passing no added segments keeps the ids of the remaining references.
			Referent left = new Referent(from.getName(), without(from, e.getValue()),
					Collections.<List<ISegment>> emptyList());
			changes.add(describe(model, e.getKey(), left));
		}
		// When nothing was found to move, the source changes already built are dropped unapplied.
		if (moved.isEmpty())
			return null;
		IReferent r = (IReferent) to.getData();
		// The target's change comes last in the composite, after every source has been rebuilt.
		changes.add(describe(model, to, new Referent(r.getName(), r.getReferences(), moved)));
		return new CompositeModelChange(changes, getName()).apply(source, model);
	}
}
