/*
 * Finds events whose feature tokens lie outside the event's full extent (improper) or appear in
 * more than one feature (overused). For each event, an identity set starts as the full-extent
 * tokens, and each head, cardinality, modality and polarity token is removed from it in turn. This
 * lets a token's second sighting be told apart from a token that was never in the extent. Overused
 * events already checked off under OverusedTokensProblem.ID are dropped, while improper ones are
 * always reported. The result set is returned even when empty.
 */
package edu.mit.semantics.core.rep.event.rules;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.problems.ImproperTokensProblem;
import edu.mit.semantics.core.rep.event.problems.OverusedTokensProblem;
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
import edu.mit.story.core.util.CollectionUtils;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Checks that the tokens of an event's features fall within the event's full
 * extent and are not used in more than one feature.
 */
public class EventTokenAccountingRule extends AbstractBuildRule {

	static public final String ID = EventTokenAccountingRule.class.getCanonicalName();
	
	
	/**
	 * Creates a new build rule.
	 */
	public EventTokenAccountingRule() {
		super(EventRep.getInstance());
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHasPositionSet<IStoryProblem> build(
			IStoryModel model) {
		// Events are collected in equality-based sets, while the per-event token sets below
		// compare tokens by reference through IdentityHashMap.
		Set<IDesc> hasOverused = new HashSet<IDesc>();
		Set<IDesc> hasImproper = new HashSet<IDesc>();
		IDescSet descs = model.getData().getDescriptions(EventRep.getInstance());
		
		Set<IDesc> allTokens = CollectionUtils.newSetFromMap(
				new IdentityHashMap<IDesc, Boolean>());
		Set<IDesc> usedTokens = CollectionUtils.newSetFromMap(
				new IdentityHashMap<IDesc, Boolean>());
		Set<IDesc> overusedTokens = CollectionUtils.newSetFromMap(
				new IdentityHashMap<IDesc, Boolean>());
		Set<IDesc> improperTokens = CollectionUtils.newSetFromMap(
				new IdentityHashMap<IDesc, Boolean>());
		// These four token sets and descList are reused for every event and cleared at the top of
		// each iteration.
		List<IDesc> descList = new LinkedList<IDesc>();
		
		for (IDesc d : descs) {
			IEvent e = (IEvent) d.getData();
			
			allTokens.clear();
			allTokens.addAll(e.getEventTokens().getDescs());
			usedTokens.clear();
			overusedTokens.clear();
			improperTokens.clear();
			
			// We check the head tokens, cardinality tokens, modality tokens, 
			// and polarity tokens since the other tokens should be covered by 
			// these tokens
			descList.clear();
			descList.addAll(e.getHeadTokens().getDescs());
			if (e.getCardinalityTokens() != null) {
				descList.addAll(e.getCardinalityTokens().getDescs());
			}
			if (e.getModalityTokens() != null) {
				descList.addAll(e.getModalityTokens().getDescs());
			}
			if (e.getPolarityTokens() != null) {
				descList.addAll(e.getPolarityTokens().getDescs());
			}
			
			// Worked case: extent {a, b}, head {a}, modality {a, c}. The head a is removed from
			// the extent and marked used. The modality a is no longer in the extent but is already
			// used, so it is overused. c was never in the extent and is newly used, so it is
			// improper. The event lands in both sets, and b is not flagged for being unused.
			for (IDesc token : descList) {
				if (allTokens.remove(token)) {
					if (!usedTokens.add(token)) {
						overusedTokens.add(token);
					}
				} else {
					// Token is outside the event's full extent or already used
					if (usedTokens.add(token)) {
						improperTokens.add(token);
					} else {
						overusedTokens.add(token);
					}
				}
			}
			
			if (!overusedTokens.isEmpty()) {
				hasOverused.add(d);
			}
			
			if (!improperTokens.isEmpty()) {
				hasImproper.add(d);
			}
		}
		
		// Check the problem against annotations that we know about
		Iterator<IDesc> i = hasOverused.iterator();
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData()
					.get(CheckMetaRep.getInstance());
			// The test relies on the check set's containment of a MetaDesc built for this event
			// with OverusedTokensProblem.ID; a null set means the event has no checks and stays.
			if (checks != null && checks.contains(new MetaDesc<ICheck>(
					CheckMetaRep.getInstance(),
					cd,
					new Check(OverusedTokensProblem.ID)))) {
				// It's ignorable, so don't report
				i.remove();
			}
		}
		
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		
		if (!isCompressing()) {
			for (IDesc d : hasOverused) {
				// These problems take this class's ID as their build rule ID.
				result.add(new OverusedTokensProblem(d, ID,
						OverusedTokensProblem.ID));
			}
			for (IDesc d : hasImproper) {
				result.add(new ImproperTokensProblem(d, ID));	
			}
			return result;
		}
		
		// When compressing, each kind yields at most one problem covering all its events.
		if (hasOverused.size() > 0) {
			result.add(new OverusedTokensProblem(hasOverused, ID,
					OverusedTokensProblem.ID));
		}
		
		if (hasImproper.size() > 0) {
			result.add(new ImproperTokensProblem(hasImproper, ID));	
		}

		return result;
	}

}
