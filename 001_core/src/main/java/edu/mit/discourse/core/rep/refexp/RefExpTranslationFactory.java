/*
 * Builds referring expressions from referent data: for a region it reads the referent descriptions
 * that overlap it and makes one expression for each of their references that overlaps it too,
 * positioned by that reference. Because calculateRegions yields no regions for change events,
 * editing referents later does not produce new expressions.
 */
package edu.mit.discourse.core.rep.refexp;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.PositionUtils;

/**
 * Translates the references of the story's referents into referring expressions, one for each
 * reference, once, when the representation is added.
 */
public class RefExpTranslationFactory extends AbstractDescFactory2<IndexedData<RefExp>> {

	public RefExpTranslationFactory() {
		super(RefExpRep.getInstance(), ReferentRep.getInstance());
	}

	/**
	 * None: later changes are not translated.
	 */
	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event) {
		return null;
	}

	/**
	 * Null if the story has no referents.
	 */
	@Override
	protected IHasPositionSet<IndexedData<RefExp>> calculateData(IHasPosition region, IStoryModel model) {
		// Without referent support there are no descriptions to read, so the result is null rather
		// than an empty set.
		if (!model.supports(ReferentRep.getInstance()))
			return null;
		IHasPositionSet<IndexedData<RefExp>> result = new HasPositionSet<IndexedData<RefExp>>();
		// A referent can overlap the region while some of its references lie outside it, so each
		// reference is tested again on its own.
		for (IDesc desc : model.getData().getDescriptions(ReferentRep.getInstance()).openSet(region))
			for (IReference ref : ((IReferent) desc.getData()).getReferences())
				if (PositionUtils.overlapsOpen(ref, region))
					result.add(new IndexedData<RefExp>(ref, new RefExp(ref.getSegments())));
		return result;
	}
}
