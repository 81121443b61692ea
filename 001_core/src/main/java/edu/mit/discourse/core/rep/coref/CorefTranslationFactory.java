package edu.mit.discourse.core.rep.coref;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates the story's referents into coreferences of the referring expressions of their
 * references, once, when the representation is added; the referring expressions must be there.
 */
public class CorefTranslationFactory extends AbstractDescFactory2<IndexedData<Coref>> {

	public CorefTranslationFactory() {
		super(CorefRep.getInstance(), ReferentRep.getInstance(), RefExpRep.getInstance());
	}

	/**
	 * The referring expression with the tokens of the reference, or null.
	 * 
	 * @param refexps the referring expression descriptions to look in
	 */
	public static IDesc getReferringExpression(IReference reference, IDescSet refexps) {
		IDescSet tokens = Segment.extractSegmentDescriptions(reference);
		for (IDesc refexp : refexps)
			if (tokens.equals(((IRefExp) refexp.getData()).getDescs()))
				return refexp;
		return null;
	}

	/**
	 * None: later changes are not translated.
	 */
	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event) {
		return null;
	}

	/**
	 * Null if the story has no referents; a referent none of whose references has a referring
	 * expression gives no coreference.
	 */
	@Override
	protected IHasPositionSet<IndexedData<Coref>> calculateData(IHasPosition region, IStoryModel model) {
		if (!model.supports(ReferentRep.getInstance()))
			return null;
		IDescSet all = model.getData().getDescriptions(RefExpRep.getInstance());
		IHasPositionSet<IndexedData<Coref>> result = new HasPositionSet<IndexedData<Coref>>();
		for (IDesc desc : model.getData().getDescriptions(ReferentRep.getInstance()).openSet(region)) {
			IReferent referent = (IReferent) desc.getData();
			List<IDesc> refexps = new ArrayList<IDesc>();
			for (IReference ref : referent.getReferences()) {
				IDesc refexp = getReferringExpression(ref, all.matchSet(ref));
				if (refexp != null)
					refexps.add(refexp);
			}
			if (!refexps.isEmpty()) {
				Coref coref = new Coref(referent.getName(), refexps);
				result.add(new IndexedData<Coref>(coref.calculatePosition(), coref));
			}
		}
		return result;
	}
}
