/*
 * Reports events whose event class expects them to start a link of some kind. Link types are
 * counted only for the descriptions that are link sources, using NoTimeLinkRule.getLinkTypes.
 */
package edu.mit.semantics.core.rep.timelink.rules;

import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.timelink.LinkType;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timelink.problems.NoAspectualLinkProblem;
import edu.mit.semantics.core.rep.timelink.problems.NoSubordinatingLinkProblem;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Reports each aspectual event that is the source of no aspectual link, and each perception,
 * reporting or intensional event that is the source of no subordinating link.
 */
public class EventClassLinkRule extends AbstractBuildRule {

	public EventClassLinkRule() {
		super(TimeLinkRep.getInstance());
	}

	@Override
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		// true counts a link only for its source, so an aspectual event that is only the related
		// end of an aspectual link is still reported.
		Map<Long, Set<LinkType>> sources = NoTimeLinkRule.getLinkTypes(model, true);
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IDesc d : model.getData().getDescriptions(EventRep.getInstance())) {
			// An event that starts no link gets the empty set, so whatever check its class calls
			// for fails.
			Set<LinkType> types = sources.getOrDefault(d.getID(), Collections.<LinkType> emptySet());
			switch (((IEvent) d.getData()).getEventClass()) {
			case ASPECTUAL:
				if (!types.contains(LinkType.ASPECTUAL))
					result.add(new NoAspectualLinkProblem(d, getID()));
				break;
			case PERCEPTION:
			case REPORTING:
			case I_ACTION:
			case I_STATE:
				if (!types.contains(LinkType.SUBORDINATING))
					result.add(new NoSubordinatingLinkProblem(d, getID()));
				break;
			// Events of any other class need no particular link.
			default:
				break;
			}
		}
		// Returns null rather than an empty set when nothing is reported.
		return result.isEmpty() ? null : result;
	}
}
