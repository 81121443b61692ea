/*
 * Builds an error-severity problem for an event or time expression description that is in no
 * temporal or aspectual link. It is positioned at that description and quotes its text.
 */
package edu.mit.semantics.core.rep.timelink.problems;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class NoTemporalLinkProblem extends StoryProblem {

	public static final String ID = "edu.mit.semantics.timelink.problem.noTemporalLink";
	
	public NoTemporalLinkProblem(IDesc desc, String buildRuleID) {
		super(TimeLinkRep.getInstance(), buildRuleID);
		setID(ID);
		setName("no temporal link");
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(Collections.singleton(desc));
		setCheck(ID);
		
		// get events and times
		IDescSet es = getDescs().getDescriptions(EventRep.getInstance());
		IDescSet ts = getDescs().getDescriptions(Timex3Rep.getInstance());
		
		// A description that is neither an event nor a time expression raises
		// IllegalArgumentException.
		if (es.isEmpty() && ts.isEmpty())
			throw new IllegalArgumentException();
		
		StringBuilder sb = new StringBuilder();
		// The event branch wins when the description is an event. For example, a time 'noon' gives
		// "The time 'noon' is not involved in a temporal or aspectual link".
		if (es.isEmpty()) {
			setPosition(ts.first());
			ITimex3 time = (ITimex3) ts.first().getData();
			sb.append("The time '");
			sb.append(time.getExpression().getDisplayText());
			}
		else {
			setPosition(es.first());
			IEvent event = (IEvent) es.first().getData();
			sb.append("The event '");
			sb.append(event.getEventTokens().getDisplayText());
			}
		// Both branches leave an opening quote that this shared suffix closes.
		sb.append("' is not involved in a temporal or aspectual link");
		setDescription(sb.toString());
		}
	}
