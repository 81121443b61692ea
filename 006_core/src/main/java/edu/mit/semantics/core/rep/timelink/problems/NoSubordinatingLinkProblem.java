/*
 * Builds a problem for one event description that originates no subordinating time link. It is
 * positioned at the event, and its message names the event class in lower case and quotes the
 * event's tokens. Some classes add a hint listing which link types were expected.
 */
package edu.mit.semantics.core.rep.timelink.problems;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

/**
 * Problem for an event that originates no subordinating time link; its warning severity differs
 * from the error used by the other timelink problems.
 */
public class NoSubordinatingLinkProblem extends StoryProblem {

	public static final String ID = "edu.mit.semantics.timelink.problem.noSubordinatingLink";
	
	public NoSubordinatingLinkProblem(IDesc desc, String buildRuleID) {
		super(TimeLinkRep.getInstance(), buildRuleID);
		setID(ID);
		setName("no appropriate subordinating link");
		setSeverity(IMarker.SEVERITY_WARNING);
		setDescs(Collections.singleton(desc));
		setCheck(ID);
		
		// get event
		IDescSet events = getDescs().getDescriptions(EventRep.getInstance());
		// Exactly one event is required; otherwise IllegalArgumentException is thrown.
		if (events.size() != 1)
			throw new IllegalArgumentException();

		setPosition(events.first());
		
		StringBuilder sb = new StringBuilder();
		IEvent event = (IEvent) events.first().getData();
		sb.append("The ");
		// The event class name is lowercased, so the message reads "The <class name in lower case>
		// event '...'".
		sb.append(event.getEventClass().getName().toLowerCase());
		sb.append(" event '");
		sb.append(event.getEventTokens().getDisplayText());
		sb.append("' does not originate a subordinating time link");
		// Only PERCEPTION, I_ACTION and I_STATE events get a suffix. For example, a PERCEPTION
		// event 'saw' ends with "does not originate a subordinating time link of type evidential
		// or negative evidential". The other classes end with no hint.
		switch (event.getEventClass()) {
		case PERCEPTION:
			sb.append(" of type evidential or negative evidential");
			break;
		case I_ACTION:
		case I_STATE:
			sb.append(" of type modal, factive, or counter-factive");
			break;
		case STATE:
			break;
		case REPORTING:
			break;
		case ASPECTUAL:
			break;
		case OCCURRENCE:
			break;
		}
		setDescription(sb.toString());
		}
	}
