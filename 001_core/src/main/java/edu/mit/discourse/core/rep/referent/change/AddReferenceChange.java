/*
 * Turns groups of positions into new references of an existing referent. The tokens under each
 * group's positions are gathered into one set and turned into segments by Colloc. The segment sets
 * are handed, together with the old name and references, to a new Referent, which numbers each
 * added reference after the highest existing id. ReferentChange.describe then replaces the old
 * description under the same id and metadata, and that change is applied at once.
 */
package edu.mit.discourse.core.rep.referent.change;

import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds references to a referent: each is the tokens under its positions.
 */
public class AddReferenceChange extends ReferentChange {

	private final List<List<IHasPosition>> references;
	private final IDesc referent;

	/**
	 * Adds one reference, the tokens under the position.
	 */
	public AddReferenceChange(IHasPosition reference, IDesc referent, ITiming timing) {
		// One reference is made from one position.
		this(Collections.singletonList(Collections.singletonList(reference)), referent, timing);
	}

	/**
	 * @param references the positions of each new reference
	 */
	public AddReferenceChange(List<List<IHasPosition>> references, IDesc referent, ITiming timing) {
		super("Add Reference", timing);
		this.references = references;
		this.referent = referent;
	}

	/**
	 * Does nothing if the referent is gone or no position holds a token.
	 */
	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		// The description is looked up again by id, because the one given when the change was made
		// may have been replaced since.
		IDesc old = current(model, referent);
		if (old == null)
			return null;
		IDescSet all = model.getData().getDescriptions(TokenRep.getInstance());
		List<IHasPositionSet<ISegment>> added = new ArrayList<IHasPositionSet<ISegment>>();
		for (List<IHasPosition> positions : references) {
			// A fresh set per reference joins the tokens under all of its positions into that one
			// reference.
			IDescSet tokens = new DescSet(TokenRep.getInstance());
			for (IHasPosition p : positions)
				tokens.addAll(all.openSet(p));
			// A group whose positions hold no token is dropped, while the other groups are still
			// added.
			if (!tokens.isEmpty())
				added.add(Colloc.toSegments(tokens, model.getData()));
		}
		if (added.isEmpty())
			return null;
		IReferent r = (IReferent) old.getData();
		// If the existing ids are 1 and 3 and two references are added, the new ones get 4 and 5.
		return describe(model, old, new Referent(r.getName(), r.getReferences(), added)).apply(source, model);
	}
}
