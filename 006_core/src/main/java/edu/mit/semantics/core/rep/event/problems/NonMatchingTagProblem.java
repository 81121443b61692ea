package edu.mit.semantics.core.rep.event.problems;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.resources.IMarker;

/**
 * Represents a problem where an event has no head token with a broader
 * POS tag matching what's specified for the event as a whole.
 */
public class NonMatchingTagProblem extends StoryProblem {
	
	public static final String ID = "edu.mit.semantics.event.problem.nonmatchingTag";
	

	/**
	 * Creates a new problem for a single event.
	 * 
	 * @param desc The event description.
	 */
	public NonMatchingTagProblem(IDesc desc, String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}
	
	
	/**
	 * Creates a new problem for the given events.
	 * 
	 * @param problems The event descriptions.
	 */
	public NonMatchingTagProblem(
			Collection<? extends IDesc> problems,
			String buildRuleID) {
		super(EventRep.getInstance(), buildRuleID);
		
		setID(ID);
		setName("non matching pos tag");
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(problems);
		
		// The first problem position is the problem position of this problem
		IDescSet ds = getDescs().getDescriptions(EventRep.getInstance());
		// An empty collection, or one with no event-representation descriptions, throws. A problem
		// always needs an event to point at.
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		// The position comes from the first event, which is why the multi-event message says
		// "(only first shown)".
		setPosition(ds.first());
		
		StringBuilder sb = new StringBuilder();
		// One event is named along with its expected part of speech. Several events are reported
		// as a count only.
		if (ds.size() == 1) {
			IEvent e = (IEvent) ds.first().getData();
			sb.append("The event '");
			sb.append(e.getEventTokens().getDisplayText());
			sb.append("' has no head token with a part of speech that matches ");
			sb.append("that of the event, ");
			sb.append(e.getPOS().getName());
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" events whose head tokens do not have a part of ");
			sb.append("speech that matches that of the event (only first shown)");
		}
		setDescription(sb.toString());
	}
	
}
