/*
 * Checks each stem description against the part-of-speech tag of its word and reports stems whose
 * tag StemRep.isStemmable rejects. It also reports stems that lack a stored tag but for which one
 * can be found. Both kinds of problem go into one result set, which is null when there are none.
 */
package edu.mit.parsing.core.rep.stem.rules;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.Stem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.stem.problems.InappropriateStemProblem;
import edu.mit.parsing.core.rep.stem.problems.MissingPOSTagProblem;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.HashSet;
import java.util.Set;

public class OnlyOpenClassWordsStemmedRule extends AbstractBuildRule {
	public OnlyOpenClassWordsStemmedRule() {
		super(StemRep.getInstance());
	}
	
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		Set<IDesc> inappropriate = new HashSet<IDesc>();
		Set<IDesc> recalculate = new HashSet<IDesc>();
		
		IDescSet allTags = model.getData().getDescriptions(POSRep.getInstance());
		for (IDesc stemDesc : model.getData().getDescriptions(StemRep.getInstance())) {
			IStem stem = (IStem) stemDesc.getData();
			IDesc posDesc = stem.getPOS();
			
			if (posDesc == null) {
				posDesc = Stem.findMatchingPOS(stemDesc, stem.getWord(), allTags);
				// A stem with neither a stored tag nor a matching one is skipped: it gets no
				// problem of either kind.
				if (posDesc == null) { continue; }
				// A tag that is found but not stored flags the stem for recalculation. The stem is
				// still checked below, so one stem can yield both problems.
				recalculate.add(stemDesc);
			}
			
			IPosTag pos = (IPosTag) posDesc.getData();
			if (!StemRep.isStemmable(pos)) {
				inappropriate.add(stemDesc);
			}
		}
		
		if (inappropriate.isEmpty() && recalculate.isEmpty()) { return null; }
		
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IDesc d : inappropriate) {
			result.add(new InappropriateStemProblem(d,getID()));
		}
		
		for (IDesc d : recalculate) {
			result.add(new MissingPOSTagProblem(d,getID()));
		}
		
		return result;
	}

}
