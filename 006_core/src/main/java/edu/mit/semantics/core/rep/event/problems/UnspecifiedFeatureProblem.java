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
 * A problem where a feature of an event was not specified.
 */
public class UnspecifiedFeatureProblem extends StoryProblem {
	
	public static final String ID =
			"edu.mit.semantics.core.problem.unspecifiedFeature";
	

	/**
	 * Creates a new problem for a single event.
	 * 
	 * @param desc The event description.
	 */
	public UnspecifiedFeatureProblem(IDesc desc, String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}
	
	
	/**
	 * Creates a new problem for the given events.
	 * 
	 * @param descs The event descriptions.
	 */
	public UnspecifiedFeatureProblem(
			Collection<? extends IDesc> descs,
			String buildRuleID) {
		super(EventRep.getInstance(), buildRuleID);
		
		setID(ID);
		setName("unspecified event feature");
		setSeverity(IMarker.SEVERITY_ERROR);
		
		setDescs(descs);
		
		// The first problem position is the problem position of this problem
		IDescSet ds = getDescs().getDescriptions(EventRep.getInstance());
		// With no event-representation descriptions there is no position to give, so construction
		// throws.
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		// The position is taken from the first event only, as the "(only first shown)" wording
		// tells the user.
		setPosition(ds.first());
		
		StringBuilder sb = new StringBuilder();
		// One event is named by its display text. Several are reported as a count.
		if (ds.size() == 1) {
			IEvent event = (IEvent) ds.first().getData();
			
			sb.append("The event '");
			sb.append(event.getEventTokens().getDisplayText());
			sb.append("' has at least one unspecified feature");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" events with at least one unspecified feature ");
			sb.append("(only first shown)");
		}
		setDescription(sb.toString());
	}
	
}
