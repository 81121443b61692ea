/*
 * Flags stem descriptions whose stem string equals their word's surface form in lower case, and
 * wraps each one in a RedundantStemProblem. Returns null when none are found.
 */
package edu.mit.parsing.core.rep.stem.rules;

import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.stem.problems.RedundantStemProblem;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.LinkedList;
import java.util.List;

public class InformativeStemRule extends AbstractBuildRule {
	public InformativeStemRule() {
		super(StemRep.getInstance());
	}
	
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		List<IDesc> redundant = new LinkedList<IDesc>();
		IDescSet stemDescs = model.getData().getDescriptions(StemRep.getInstance());
		for (IDesc stemDesc : stemDescs) {
			IStem stem = (IStem) stemDesc.getData();
			IBaseToken token = (IBaseToken) stem.getWord().getData();
			// Only the surface is lower-cased. Surface 'Dog' with stem 'dog' is redundant, but a
			// stem 'Dog' on that word is not, because the stem is compared as stored.
			String surface = token.getSurface().toLowerCase();
			String lemma = stem.getStem();
			if (surface.equals(lemma)) {
				redundant.add(stemDesc);
			}
		}
		if (redundant.isEmpty()) { return null; }
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IDesc d : redundant) { result.add(new RedundantStemProblem(d,getID())); }
		return result;
	}

}
