/*
 * Builds an error-severity problem for one event or time expression description that takes part in
 * no time link. It is positioned at that description, and its message quotes the description's
 * display text, as in "The time 'Monday' does not participate in a time link".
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

public class NoLinkProblem extends StoryProblem {

	public static final String ID = "edu.mit.semantics.timelink.problem.noTimeLink";
	
	public NoLinkProblem(IDesc desc, String buildRuleID) {
		super(TimeLinkRep.getInstance(), buildRuleID);
		setID(ID);
		setName("no time link");
		setCheck(ID);
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(Collections.singleton(desc));
		IDescSet events = getDescs().getDescriptions(EventRep.getInstance());
		IDescSet times = getDescs().getDescriptions(Timex3Rep.getInstance());
		// The desc set holds only the given description, so a non-empty event set means the
		// description is an event. The event branch is tested first, and the data is cast
		// according to the branch taken.
		if (!events.isEmpty()) {
			setPosition(desc);

			StringBuilder sb = new StringBuilder();
			IEvent event = (IEvent) desc.getData();
			sb.append("The event '");
			sb.append(event.getEventTokens().getDisplayText());
			sb.append("' does not participate in a time link");
			setDescription(sb.toString());
			}
		else if (!times.isEmpty()) {
			setPosition(desc);

			StringBuilder sb = new StringBuilder();
			ITimex3 time = (ITimex3) desc.getData();
			sb.append("The time '");
			sb.append(time.getExpression().getDisplayText());
			sb.append("' does not participate in a time link");
			setDescription(sb.toString());
			}
		else
			throw new IllegalArgumentException();
		}
	}
