/*
 * Builds an error-severity problem for one event description that is not the source of an
 * aspectual time link. The message quotes the event's token text, as in "The aspectual event
 * 'began' is not the source of an aspectual time link".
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

public class NoAspectualLinkProblem extends StoryProblem {

	public static final String ID = "edu.mit.semantics.timelink.problem.noAspectualLink";
	
	public NoAspectualLinkProblem(IDesc desc, String buildRuleID) {
		super(TimeLinkRep.getInstance(), buildRuleID);
		setID(ID);
		setName("no aspectual link");
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(Collections.singleton(desc));
		// get event
		IDescSet es = getDescs().getDescriptions(EventRep.getInstance());
		// Although the problem is filed under the time link rep, the description must be an event;
		// anything else raises IllegalArgumentException.
		if (es.size() != 1)
			throw new IllegalArgumentException();
		// The position comes from the one-element event set rather than from the description
		// directly.
		setPosition(es);
		
		StringBuilder sb = new StringBuilder();
		IEvent event = (IEvent) es.first().getData();
		sb.append("The aspectual event '");
		sb.append(event.getEventTokens().getDisplayText());
		sb.append("' is not the source of an aspectual time link");
		setDescription(sb.toString());
		}
	}
