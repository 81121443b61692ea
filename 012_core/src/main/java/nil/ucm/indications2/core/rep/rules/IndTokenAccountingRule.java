/*
 * Checks that each indication structure accounts for the tokens of its reference. Every nucleus
 * and modifier token should come from the reference and be used exactly once. For each indication
 * it tracks, by object identity, the reference tokens not yet used, the tokens used, the tokens
 * used again and the tokens used without being in the reference. Leftover reference tokens
 * containing an alphanumeric character mark the indication as having unused tokens. Indications
 * checked off for unused tokens are dropped, and the three kinds are reported per indication or
 * grouped when compressing.
 */
package nil.ucm.indications2.core.rep.rules;

import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.Token;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.meta.IMetaDataSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.check.Check;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.util.CollectionUtils;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.problems.ImproperTokensProblem;
import nil.ucm.indications2.core.rep.problems.OverUsedTokensProblem;
import nil.ucm.indications2.core.rep.problems.UnusedTokensProblem;

public class IndTokenAccountingRule extends AbstractBuildRule {

	public static final String ID = IndTokenAccountingRule.class.getCanonicalName();
	
	public IndTokenAccountingRule() {
		super(IndicationStructureRep.getInstance());
	}

	@SuppressWarnings("unchecked")
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		Set<IDesc> hasUnused = new HashSet<IDesc>();
		Set<IDesc> hasOverused = new HashSet<IDesc>();
		Set<IDesc> hasImproper = new HashSet<IDesc>();
		
		final IDescSet indDescs = model.getData().getDescriptions(IndicationStructureRep.getInstance());
		for (IDesc d : indDescs) {
			IIndicationStructure is = (IIndicationStructure)d.getData();
			
			// find descs
			Set<IDesc> refTokens = CollectionUtils.newSetFromMap(new IdentityHashMap<IDesc, Boolean>());
			// Like refTokens, these sets are backed by IdentityHashMap, so two token descriptions
			// count as the same only when they are the same object.
			Set<IDesc> usedTokens = CollectionUtils.newSetFromMap(new IdentityHashMap<IDesc, Boolean>());
			Set<IDesc> overusedTokens = CollectionUtils.newSetFromMap(new IdentityHashMap<IDesc, Boolean>());
			Set<IDesc> improperTokens = CollectionUtils.newSetFromMap(new IdentityHashMap<IDesc, Boolean>());
			
			// Every token in the reference's segments starts in the pool of tokens still to be
			// used.
			for (ISegment segment : is.getReference().getSegments()) {
				refTokens.addAll(segment.getDescs());
			}
			
			for (INucleus n : is.getNuclei()) {
				for (ISegment segment : n.getSegments()) {
					for (IDesc token : segment.getDescs()) {
						// A token still in the pool moves to usedTokens, a token outside the pool
						// seen for the first time is improper, and a token seen again is overused.
						// For example, with reference tokens "old man", a nucleus "man" and a
						// modifier "man", the second "man" is no longer in the pool and is already
						// used, so it becomes overused.
						if (refTokens.remove(token)) {
							if (!usedTokens.add(token)) {
								// Pool tokens reach usedTokens only after being removed here, and
								// improper tokens never sit in the pool, so the two sets cannot
								// overlap at this point.
								throw new IllegalStateException();
							}
						} else if (usedTokens.add(token)) {
							improperTokens.add(token);
						} else {
							overusedTokens.add(token);
						}
					}
				}
			}
			
			// Modifiers share the pool and usedTokens with the nuclei, so a token claimed by both
			// a nucleus and a modifier is counted as overused.
			for (IModifier m : is.getModifiers()) {
				for (ISegment segment : m.getSegments()) {
					for (IDesc token : segment.getDescs()) {
						if (refTokens.remove(token)) {
							if (!usedTokens.add(token)) {
								throw new IllegalStateException();
							}
						} else if (usedTokens.add(token)) {
							improperTokens.add(token);
						} else {
							overusedTokens.add(token);
						}
					}
				}
			}
			
			Iterator<IDesc> i = refTokens.iterator();
			while (i.hasNext()) {
				// Leftover tokens with no alphanumeric character, such as punctuation, do not
				// count as unused.
				if (!Token.containsAlphanumeric((IToken)i.next().getData())) {
					i.remove();
				}
			}
			
			if (!refTokens.isEmpty()) {
				hasUnused.add(d);
			}
			if (!overusedTokens.isEmpty()) {
				hasOverused.add(d);
			}
			if (!improperTokens.isEmpty()) {
				hasImproper.add(d);
			}
		}
		
		
		// check if problem checked
		Iterator<IDesc> i = hasUnused.iterator();
		// Only the unused-tokens kind can be checked off here; overused and improper tokens are
		// reported regardless of check metadata.
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData().get(CheckMetaRep.getInstance());
			if (checks == null) {
				continue;
			}
			if (checks.contains(new MetaDesc(CheckMetaRep.getInstance(), cd, new Check("nil.ucm.indications2.core.problem.unusedTokens")))) {
				i.remove();
			}
		}		
		
		
		// link descs to problems :)
		IHasPositionSet<IStoryProblem> result = (IHasPositionSet)new HasPositionSet();
		if (!this.isCompressing()) {
			// When not compressing, each indication gets one problem per kind it shows, so a
			// single indication can yield up to three problems.
			for (IDesc d : hasUnused) {
				StoryProblem p = new UnusedTokensProblem(d, ID);
				p.setCheck("nil.ucm.indications2.core.problem.unusedTokens");
				result.add(p);
			}
			for (IDesc d : hasOverused) {
				result.add(new OverUsedTokensProblem(d, ID));
			}
			for (IDesc d : hasImproper) {
				result.add(new ImproperTokensProblem(d, ID));
			}
			
			return result;
		}
		
		// else compressing :) 
		if (hasUnused.size() > 0) {
			// When compressing, each non-empty set becomes one grouped problem.
			StoryProblem p = new UnusedTokensProblem(hasUnused, ID);
			p.setCheck("nil.ucm.indications2.core.problem.unusedTokens");
			result.add(p);
		}
		if (hasOverused.size() > 0){
			result.add(new OverUsedTokensProblem(hasOverused, ID));
		}
		if (hasImproper.size() > 0){
			result.add(new ImproperTokensProblem(hasImproper, ID));
		}
		
		return result;
	}
	
	
}
