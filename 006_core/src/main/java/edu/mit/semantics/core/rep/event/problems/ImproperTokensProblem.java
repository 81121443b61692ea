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
 * Represents a problem where there are tokens that shouldn't be for an event.
 */
public class ImproperTokensProblem extends StoryProblem {
	
	public static final String ID = "edu.mit.semantics.event.problem.improperTokens";
	

	/**
	 * Creates a new problem for a single event.
	 * 
	 * @param desc The event description.
	 */
	public ImproperTokensProblem(IDesc desc, String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}
	
	
	/**
	 * Creates a new problem for the given events.
	 * 
	 * @param descs The event descriptions.
	 */
	public ImproperTokensProblem(
			Collection<? extends IDesc> descs,
			String buildRuleID) {
		super(EventRep.getInstance(), buildRuleID);
		
		setID(ID);
		setName("improper tokens");
		
		setSeverity(IMarker.SEVERITY_ERROR);
		
		setDescs(descs);
		
		// The first problem position is the problem position of this problem
		IDescSet ds = getDescs().getDescriptions(EventRep.getInstance());
		// Only descriptions belonging to the event representation are kept. If none remain,
		// including when the collection is empty, there is nothing to point at, so construction
		// fails.
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		// The first remaining event gives the problem its position.
		setPosition(ds.first());
		
		StringBuilder sb = new StringBuilder();
		// A single event is named by its display text. Several events are reported only by count,
		// e.g. "There are 3 events...".
		if (ds.size() == 1) {
			IEvent e = (IEvent) ds.first().getData();
			sb.append("At least one feature of the event '");
			sb.append(e.getEventTokens().getDisplayText());
			sb.append("' falls outside ");
			sb.append("the event's full extent");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" events that have features that fall outside ");
			sb.append("their event's full extent");
		}
		setDescription(sb.toString());
	}
	
}
