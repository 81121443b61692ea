/*
 * Computes indication structures from referent descriptions. calculateRegions widens the changed
 * referent regions to the whole referent descriptions that touch them. For a region, calculateData
 * collects every reference overlapping it and finds the other collected references nested inside
 * each one. It then passes each reference, with its nested references and the part-of-speech
 * descriptions, to calculateIndication. That method turns nested references into modifiers. It
 * puts the remaining tokens into one nucleus when they carry a noun or pronoun tag, or are
 * untagged and not articles, and makes every other token its own modifier.
 */
package nil.ucm.indications2.core.rep;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.RefPair;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.Flag;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.IntervalSet;
import edu.mit.story.core.position.PositionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nil.ucm.indications2.core.rep.rules.ArticlesAreUsuallyDistinctiveModifiersRule;

public class IndicationDescFactory extends
		AbstractDescFactory2<IndexedIndication> {

	/**
	 * Part-of-speech tags that place a token in the nucleus: common and proper nouns in singular
	 * and plural, and personal pronouns.
	 */
	private final Set<String> nucleusTags;

	public IndicationDescFactory() {
		super(IndicationStructureRep.getInstance(), ReferentRep.getInstance());
		nucleusTags = new HashSet<String>(Arrays.asList(new String[] { "NN",
				"NNS", "NNP", "NNPS", "PRP" }));
	}

	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event) {
		// If the event carries no referent change, referentRegions stays null and the empty
		// interval set is returned, so nothing is recalculated.
		Change referentChange = event.getChange(ReferentRep.getInstance());
		IHasPositionSet<IDesc> referentRegions = referentChange == null ? null
				: referentChange.getChanges(Flag.DESCS);
		IntervalSet result = new IntervalSet();
		IDescSet refDescs = event.provider.getData().getDescriptions(
				ReferentRep.getInstance());
		if (referentRegions != null) {
			for (Iterator iterator = referentRegions.iterator(); iterator
					.hasNext();) {
				IHasPosition region = (IHasPosition) iterator.next();
				// openSet yields every referent description touching the changed region, so the
				// recalculated area grows to cover whole referents rather than only the edited
				// span.
				result.addAll(refDescs.openSet(region));
			}
			return result;
		} else {
			return result;
		}
	}

	@Override
	protected IHasPositionSet<IndexedIndication> calculateData(
			IHasPosition region, IStoryModel model) {
		// get all the reference descriptions that touch region
		IDescSet refDescs = model.getData().getDescriptions(
				ReferentRep.getInstance()).openSet(region);
		// use refDescs to filter all references that touch region
		Map<RefPair, List<IReference>> overlapMap = new LinkedHashMap<RefPair, List<IReference>>();
		for (IDesc refDesc : refDescs) {
			IReferent referent = (IReferent) refDesc.getData();
			for (IReference reference : referent.getReferences()) {
				// A referent reached through openSet may hold references elsewhere in the text;
				// only those overlapping the region become indications.
				if (!PositionUtils.overlapsOpen(reference, region)) {
					continue;
				}
				overlapMap.put(new RefPair(refDesc, reference),
						new LinkedList<IReference>());
			}
		}
		// find subreferences for each reference
		for (Map.Entry<RefPair, List<IReference>> entry : overlapMap.entrySet()) {
			// Each reference is compared with every other collected reference, skipping itself by
			// identity. For example, an outer reference "the king of France" with an inner
			// reference "France" gets "France" in its list of subreferences.
			for (RefPair pair : overlapMap.keySet()) {
				if (entry.getKey() == pair) {
					continue;
				}
				if (PositionUtils.isInside(pair.ref, entry.getKey().ref)) {
					entry.getValue().add(pair.ref);
				}
			}
		}
		// get pos descriptions
		IHasPositionSet<IndexedIndication> result = new HasPositionSet<IndexedIndication>();
		// Without a POS representation in the model an empty set is used, so every token's tag is
		// null and only the article test decides between nucleus and modifier.
		IDescSet posDescs = model.supports(POSRep.getInstance()) ? model
				.getData().getDescriptions(POSRep.getInstance())
				: new DescSet(POSRep.getInstance());
		// iterate doing calculation
		for (Map.Entry<RefPair, List<IReference>> entry : overlapMap.entrySet()) {
			IndexedIndication idxInd = calculateIndication(entry.getKey(),
					entry.getValue(), posDescs, model.getData());
			if (idxInd != null) {
				result.add(idxInd);
			}
		}
		return result;
	}

	protected IndexedIndication calculateIndication(RefPair pair,
			List<IReference> subRefs, IDescSet posDescs, IStoryData data) {
		IDescSet tokenDescs = Segment.extractSegmentDescriptions(pair.ref);
		// A single-token reference always becomes a lone nucleus with no modifiers, whatever its
		// tag.
		if (tokenDescs.size() == 1) {
			// just one token, so that token becomes the nucleus
			List<INucleus> nuclei = Collections.singletonList((INucleus) new Nucleus(
					tokenDescs.first(), data));
			List<IModifier> modifiers = Collections.emptyList();
			return new IndexedIndication(pair.ref,
					new IndicationStructure(pair.desc, pair.ref.getID(), nuclei,
							modifiers, false));
		}
		// classify the different tokens
		Map<IDesc, String> tagMap = new HashMap<IDesc, String>(
				tokenDescs.size());
		// determine pos tag for each token
		for (IDesc tokenDesc : tokenDescs) {
			// matchSet finds POS descriptions matching the token's position; only the first one's
			// tag is used, and no match leaves the tag null.
			IDescSet subset = posDescs.matchSet(tokenDesc);
			String tag = subset.isEmpty() ? null : ((IPosTag) subset.first()
					.getData()).getTag().getTagString();
			tagMap.put(tokenDesc, tag);
		}
		// generate nuclei and modifiers
		List<INucleus> nuclei = new LinkedList<INucleus>();
		List<IModifier> modifiers = new LinkedList<IModifier>();
		// generate modifiers for the subreferences
		IntervalSet subRefIntervals = new IntervalSet(subRefs);
		// Each interval of the set built from the subreferences yields one modifier made of the
		// tokens closedSet selects for it. Those tokens are then dropped from tagMap so the loop
		// below does not classify them again.
		for (IHasPosition interval : subRefIntervals) {
			IDescSet modTokens = tokenDescs.closedSet(interval);
			// generate new interval from modTokens
			ISegment segment = new Segment(modTokens, TokenRep.getInstance(),
					data);
			modifiers.add(new Modifier(Collections.singleton(segment)));
			// remove mod tokens from tagMap
			for (IDesc modToken : modTokens) {
				tagMap.remove(modToken);
			}
		}
		IDescSet nucTokens = new DescSet(TokenRep.getInstance());
		IDescSet modTokens = new DescSet(TokenRep.getInstance());
		// put remaining tokens into nucleus or modifier
		for (Map.Entry<IDesc, String> entry : tagMap.entrySet()) {
			if (entry.getValue() == null) {
				if (!isArticle(entry.getKey())) {
					nucTokens.add(entry.getKey());
				} else {
					modTokens.add(entry.getKey());
				}
			} else {
				if (nucleusTags.contains(entry.getValue())) {
					nucTokens.add(entry.getKey());
				} else {
					modTokens.add(entry.getKey());
				}
			}
		}
		// All nucleus tokens go into a single segment, so this path produces at most one nucleus.
		if (!nucTokens.isEmpty()) {
			ISegment segment = new Segment(nucTokens, TokenRep.getInstance(),
					data);
			nuclei.add(new Nucleus(Collections.singleton(segment)));
			modTokens.removeAll(segment.getDescs());
		}
		// Every remaining modifier token becomes its own single-token modifier, after any
		// subreference modifiers added above.
		for (IDesc modToken : modTokens) {
			modifiers.add(new Modifier(modToken, data));
		}
		// IndicationStructure rejects an empty nucleus list. When no token qualified, the last
		// modifier in the list is promoted: the last per-token modifier if there is one, otherwise
		// the last subreference modifier.
		if (nuclei.isEmpty()) {
			// move last modifier to nuclei
			IModifier mod = modifiers.remove(modifiers.size() - 1);
			nuclei.add(new Nucleus(mod.getSegments()));
		}
		return new IndexedIndication(pair.ref, new IndicationStructure(
				pair.desc, pair.ref.getID(), nuclei, modifiers, false));
	}

	/**
	 * 
	 * @param token
	 * @return true iff the word matches an article
	 */
	protected boolean isArticle(IDesc token) {
		// Lowercasing the surface lets "The" and "the" compare the same against the rule's article
		// set.
		String tokenStr = ((IToken) token.getData()).getSurface().toLowerCase();
		return ArticlesAreUsuallyDistinctiveModifiersRule.articles
				.contains(tokenStr);
	}

}
