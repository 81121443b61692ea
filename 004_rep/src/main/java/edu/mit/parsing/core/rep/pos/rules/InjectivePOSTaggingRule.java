/*
 * Checks that every token and collocation in a story model has exactly one part-of-speech tag, and
 * that the tag is not UNKNOWN. build maps each word description to the POS descriptions that match
 * it and sorts the entries into untagged, ambiguous and unknown groups. It drops UNKNOWN tags that
 * carry the unknown-POS check in their metadata and turns the rest into problems. In compressing
 * mode each non-empty group becomes one problem. Otherwise each word, tag set or tag gets its own
 * problem.
 */
package edu.mit.parsing.core.rep.pos.rules;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.pos.problems.AmbiguousPOSProblem;
import edu.mit.parsing.core.rep.pos.problems.UnknownPOSProblem;
import edu.mit.parsing.core.rep.pos.problems.UntaggedTokenProblem;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.IMetaDataSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.check.Check;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InjectivePOSTaggingRule extends AbstractBuildRule {
	
	public InjectivePOSTaggingRule() {
		super(POSRep.getInstance());
	}
	
	public IHasPositionSet<IStoryProblem> build(final IStoryModel model) {
		// LinkedHashMap keeps words in visiting order, with tokens before collocations.
		final Map<IDesc, IDescSet> results = new LinkedHashMap<IDesc, IDescSet>();

		final IDescSet posDescs = model.getData().getDescriptions(POSRep.getInstance());
		
		for(final IDesc d : model.getData().getDescriptions(TokenRep.getInstance())) {
			// matchSet yields the POS descriptions belonging to this word; an empty set marks it
			// untagged.
			results.put(d, posDescs.matchSet(d));
		}
		
		// Collocations are examined only when the model supports that rep.
		if(model.supports(CollocRep.getInstance())) {
			for(final IDesc d : model.getData().getDescriptions(CollocRep.getInstance())) {
				results.put(d, posDescs.matchSet(d));
			}			
		}

		//TODO This is pretty ugly code -- clean up
		final Set<IDesc> untaggedTokens = new HashSet<IDesc>();
		// Holds whole tag sets, one per ambiguous word, so the competing tags stay grouped.
		final Set<IDescSet> ambiguousPOS = new HashSet<IDescSet>();
		final Set<IDesc> unknownPOS = new HashSet<IDesc>();

		for(Map.Entry<IDesc,IDescSet> entry : results.entrySet()) {
			IDesc tagDesc;
			IPosTag tag;
			// Zero matches puts the word in the untagged group. One match is reported only if its
			// tag is UNKNOWN. Two or more put the whole tag set in the ambiguous group.
			switch(entry.getValue().size()) {
			case 0:
				untaggedTokens.add(entry.getKey());
				break;
			case 1:
				tagDesc = entry.getValue().first();
				tag = (IPosTag) tagDesc.getData();
				if(tag.getTag() == PennTag.UNKNOWN) unknownPOS.add(tagDesc);
				break;
			default: //>= 2:
				ambiguousPOS.add(entry.getValue());
				break;
			}
		}
		
		//extra pass to drop UNKNOWN tags that carry the matching check
		{
			IDesc tagDesc;
			Iterator<IDesc> i = unknownPOS.iterator();
			while(i.hasNext()) {
				tagDesc = i.next();
				
				final IMetaDataSet<ICheck> checks =
					tagDesc.getMetaData().get(CheckMetaRep.getInstance());
				// A tag with no check metadata stays in the set and is reported.
				if(checks == null) continue;

				// The probe must equal the stored entry, with the same rep, this tag and a Check
				// with the unknown-POS ID. Removal goes through the iterator so the set is not
				// changed under the loop.
				if(checks.contains(new MetaDesc<CheckMetaRep>(CheckMetaRep.getInstance(),
						tagDesc,
						new Check(UnknownPOSProblem.ID)))) {
					i.remove();
				}
			}
		}
		
		// Returns null, not an empty set, when the model passes.
		if(untaggedTokens.isEmpty() && ambiguousPOS.isEmpty() && unknownPOS.isEmpty())
			return null;

		final IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		if(isCompressing()) {
			if(!untaggedTokens.isEmpty()) {
				result.add(new UntaggedTokenProblem(untaggedTokens, getID()));
			}

			if(!ambiguousPOS.isEmpty()) {
				// Tag sets are flattened into one collection; AmbiguousPOSProblem then finds each
				// tag's word on its own.
				final Set<IDesc> ambiguous = new HashSet<IDesc>();
				for(IDescSet set : ambiguousPOS) {
					ambiguous.addAll(set);
				}
				result.add(new AmbiguousPOSProblem(ambiguous, getID()));
			}

			if(!unknownPOS.isEmpty()) {
				result.add(new UnknownPOSProblem(unknownPOS, getID()));
			}			
		} else {
			for(IDesc d : untaggedTokens) {
				result.add(new UntaggedTokenProblem(d, getID()));
			}

			for(IDescSet d : ambiguousPOS) {
				result.add(new AmbiguousPOSProblem(d, getID()));
			}

			for(IDesc d : unknownPOS) {
				result.add(new UnknownPOSProblem(d, getID()));
			}						
		}
		return result;
	}
}
