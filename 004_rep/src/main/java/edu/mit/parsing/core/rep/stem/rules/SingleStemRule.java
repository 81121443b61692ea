package edu.mit.parsing.core.rep.stem.rules;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.stem.problems.AmbiguousStemProblem;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SingleStemRule extends AbstractBuildRule {
	/* Constructors */
	public SingleStemRule() {
		super(StemRep.getInstance());
	}
	
	/* Methods */
	
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		// Get all the stem senses and then for every token 
		// see if we ever get more than one stem match up to it.
		Map<IDesc,IDescSet> results = new HashMap<IDesc,IDescSet>();
		IDescSet stemDescs = model.getData().getDescriptions(StemRep.getInstance());
		for (IDesc d : model.getData().getDescriptions(TokenRep.getInstance())) {
			// Any result with more than one stem means the word is ambiguous. A result with zero
			// or one stem is fine.
			IDescSet stems = stemDescs.matchSet(d); // this should return all stems if any
			if (stems.size() > 1) {
				results.put(d, stems);
			}
		}
		// Collocations are checked the same way, since a stem may be attached to a collocation
		// instead of a token.
		for (IDesc d : model.getData().getDescriptions(CollocRep.getInstance())) {
			IDescSet stems = stemDescs.matchSet(d); // this should return all stems if any
			if (stems.size() > 1) {
				results.put(d, stems);
			}
		}
		
		// handle errors
		Set<IDescSet> ambiguousStems = new HashSet<IDescSet>();
		for (Map.Entry<IDesc,IDescSet> entry : results.entrySet()) {
			// Adding the stem sets to a HashSet merges equal sets, so one problem is made per
			// distinct set, not per word.
			ambiguousStems.add(entry.getValue());
		}
		// The rule returns null instead of an empty set when no word has more than one stem.
		if (ambiguousStems.isEmpty()) { return null; }
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IDescSet d : ambiguousStems) {
			// Every set here holds at least two stems, so the constructor's check for an empty
			// stem set passes.
			result.add(new AmbiguousStemProblem(d,getID()));
		}
		return result;
	}
	
	
}
