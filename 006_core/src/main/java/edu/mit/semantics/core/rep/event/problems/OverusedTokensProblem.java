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
 * A problem where an event uses a token in more than one feature.
 */
public class OverusedTokensProblem extends StoryProblem {
	
	public static final String ID = "edu.mit.semantics.event.problem.overusedTokens";
	

	/**
	 * Creates a new problem for a single event.
	 * 
	 * @param desc The event description.
	 */
	public OverusedTokensProblem(IDesc desc, String buildRuleID,
			String check) {
		this(Collections.singleton(desc), buildRuleID, check);
	}
	
	
	/**
	 * Creates a new problem for the given events.
	 * 
	 * @param descs The event descriptions.
	 */
	public OverusedTokensProblem(
			Collection<? extends IDesc> descs,
			String buildRuleID, String check) {
		super(EventRep.getInstance(), buildRuleID);
		
		setID(ID);
		setName("multiply-used tokens");
		setSeverity(IMarker.SEVERITY_WARNING);
		setRep(EventRep.getInstance());
		setCheck(check);
		
		setDescs(descs);
		
		// The first problem position is the problem position of this problem
		IDescSet ds = getDescs().getDescriptions(EventRep.getInstance());
		// Descriptions outside the event representation are dropped. If nothing is left,
		// construction throws because the problem has no position.
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		// The first event supplies the position, so a compressed problem points only at that
		// event.
		setPosition(ds.first());
		
		StringBuilder sb = new StringBuilder();
		// The singular message quotes the event's display text. The plural one gives only the
		// count, e.g. "There are 4 events...".
		if (ds.size() == 1) {
			IEvent e = (IEvent) ds.first().getData();
			sb.append("The event '");
			sb.append(e.getEventTokens().getDisplayText());
			sb.append("' used at least one token in multiple features");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" events that use at least one token in multiple features");
		}
		setDescription(sb.toString());
	}
	
}
