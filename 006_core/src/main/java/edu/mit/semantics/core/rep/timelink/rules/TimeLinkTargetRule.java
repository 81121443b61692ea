/*
 * Checks each time link's endpoints against its relation. A DURING link must point to a time, and
 * a DURING_INV link must start from one. An IDENTITY link must join two times or two events, never
 * a time and an event. It returns null when nothing is reported.
 */
package edu.mit.semantics.core.rep.timelink.rules;

import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.LinkTypeTemporal;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timelink.problems.DuringTargetProblem;
import edu.mit.semantics.core.rep.timelink.problems.IncorrectIdentityProblem;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;

/**
 * Reports each DURING link whose related description, and each DURING_INV link whose source, is
 * no time, and each IDENTITY link between a time and an event.
 */
public class TimeLinkTargetRule extends AbstractBuildRule {

	public TimeLinkTargetRule() {
		super(TimeLinkRep.getInstance());
	}

	@Override
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		IRep time = Timex3Rep.getInstance();
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IDesc d : model.getData().getDescriptions(TimeLinkRep.getInstance())) {
			ITimeLink link = (ITimeLink) d.getData();
			IRelType rel = link.getRelationType();
			// && binds tighter than ||, so each relation is paired with its own endpoint check.
			// isType tests whether the description belongs to the time representation.
			if (rel == LinkTypeTemporal.DURING && !time.isType(link.getRelated())
					|| rel == LinkTypeTemporal.DURING_INV && !time.isType(link.getSource()))
				result.add(new DuringTargetProblem(d, getID()));
			else if (rel == LinkTypeTemporal.IDENTITY && time.isType(link.getSource()) != time.isType(link.getRelated()))
				result.add(new IncorrectIdentityProblem(d, getID()));
		}
		return result.isEmpty() ? null : result;
	}
}
