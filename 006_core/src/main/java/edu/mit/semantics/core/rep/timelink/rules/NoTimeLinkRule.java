/*
 * Reports each event and time that takes part in no time link as NoLinkProblem. It reports each
 * one whose only links are subordinating as NoTemporalLinkProblem. getLinkTypes builds the map of
 * link types by description ID that both this rule and EventClassLinkRule read.
 */
package edu.mit.semantics.core.rep.timelink.rules;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.LinkType;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timelink.problems.NoLinkProblem;
import edu.mit.semantics.core.rep.timelink.problems.NoTemporalLinkProblem;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reports each event and time that takes part in no time link, and each that takes part only in
 * subordinating links.
 */
public class NoTimeLinkRule extends AbstractBuildRule {

	public NoTimeLinkRule() {
		super(TimeLinkRep.getInstance());
	}

	@Override
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		// false counts both ends of each link, so being the related description also counts as
		// taking part.
		Map<Long, Set<LinkType>> joined = getLinkTypes(model, false);
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IRep rep : new IRep[] { EventRep.getInstance(), Timex3Rep.getInstance() })
			for (IDesc d : model.getData().getDescriptions(rep)) {
				// A missing entry means the description is at neither end of any link. For
				// example, an event that is only in a subordinating link has the set
				// {SUBORDINATING} and gets NoTemporalLinkProblem.
				Set<LinkType> types = joined.get(d.getID());
				if (types == null)
					result.add(new NoLinkProblem(d, getID()));
				else if (!types.contains(LinkType.TEMPORAL) && !types.contains(LinkType.ASPECTUAL))
					result.add(new NoTemporalLinkProblem(d, getID()));
			}
		return result.isEmpty() ? null : result;
	}

	/**
	 * The types of the links each description is the source of, or also the related description
	 * of, by description id.
	 */
	public static Map<Long, Set<LinkType>> getLinkTypes(IStoryModel model, boolean sourcesOnly) {
		// One EnumSet per description ID, so several links of the same type add one entry.
		Map<Long, Set<LinkType>> result = new HashMap<Long, Set<LinkType>>();
		for (IDesc d : model.getData().getDescriptions(TimeLinkRep.getInstance())) {
			ITimeLink link = (ITimeLink) d.getData();
			LinkType type = link.getRelationType().getType();
			// When a link's source and related description share an ID, both calls reach the same
			// set.
			result.computeIfAbsent(link.getSource().getID(), id -> EnumSet.noneOf(LinkType.class)).add(type);
			if (!sourcesOnly)
				result.computeIfAbsent(link.getRelated().getID(), id -> EnumSet.noneOf(LinkType.class)).add(type);
		}
		return result;
	}
}
