/*
 * Reports events whose annotated part of speech is not matched by the part-of-speech tag of any of
 * their head tokens. build scans every event description, drops those already marked with a check
 * equal to NonMatchingTagProblem.ID, and turns the rest into NonMatchingTagProblem errors, one per
 * event or a single combined one when the rule is compressing. It returns null when the model
 * lacks part-of-speech data or nothing remains to report.
 */
package edu.mit.semantics.core.rep.event.rules;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.problems.NonMatchingTagProblem;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.DescUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.IMetaDataSet;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Iterator;
import java.util.Set;

/**
 * Checks that the part of speech of the event matches the part of speech
 * associated with at least one of its head tokens.
 */
public class CheckPartOfSpeechRule extends AbstractBuildRule {
	
	static public final String ID = CheckPartOfSpeechRule.class
			.getCanonicalName();
	
	
	/**
	 * Creates a new build rule.
	 */
	public CheckPartOfSpeechRule() {
		super(EventRep.getInstance());
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		// Without part-of-speech annotations no head token can be compared, so the rule reports
		// nothing rather than flagging every event.
		if (!model.supports(POSRep.getInstance())) {
			return null;
		}
		
		Set<IDesc> problems = new DescSet(EventRep.getInstance());
		IDescSet posDescs = model.getData()
				.getDescriptions(POSRep.getInstance());
		
		for (IDesc d : model.getData()
				.getDescriptions(EventRep.getInstance())) {
			
			IEvent event = (IEvent) d.getData();
			POS expected = event.getPOS();
			
			// Events marked OTHER or UNSPECIFIED are never reported.
			if (expected == POS.OTHER || expected == POS.UNSPECIFIED) {
				// No specific POS is required
				continue;
			}
			
			for (IDesc token : event.getHeadTokens().getDescs()) {
				
				// A head token with no single matching tag is skipped, so an event whose head
				// tokens are all untagged stays unmatched and is reported.
				IDesc tagDesc =
						DescUtils.getSingleMatch(token, posDescs);
				if (tagDesc == null) {
					continue;
				}
				
				IPosTag tag = (IPosTag) tagDesc.getData();
				if (POS.toPOS(tag.getTag()) == expected) {
					// Setting expected to null records a match; a non-null value after the loop
					// means no head token's tag maps through POS.toPOS to the event's POS.
					expected = null;
					break;
				}
				
			}
			
			if (expected != null) {
				problems.add(d);
			}
			
		}
		
		// Check the problem against annotations that we know about
		Iterator<IDesc> i = problems.iterator();
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData()
					.get(CheckMetaRep.getInstance());
			// An event carrying this check has been marked as acceptable and is dropped before any
			// problem is built.
			for (IMetaDesc<ICheck> check : checks) {
				if (check.getData().getCheck().equals(NonMatchingTagProblem.ID)) {
					// It's ignorable, so don't report
					i.remove();
				}
			}
		}
		
		if (problems.isEmpty()) {
			return null;
		}
		
		IHasPositionSet<IStoryProblem> result =
				new HasPositionSet<IStoryProblem>();
		
		if (!isCompressing()) {
			for (IDesc d : problems) {
				StoryProblem p = new NonMatchingTagProblem(d, getID());
				// The check ID set here is the same one the filter above looks for.
				p.setCheck(NonMatchingTagProblem.ID);
				result.add(p);
			}
			return result;
		}
		
		StoryProblem p = new NonMatchingTagProblem(problems, getID());
		p.setCheck(NonMatchingTagProblem.ID);
		result.add(p);
		return result;
	}
	
}
