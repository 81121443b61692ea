package edu.mit.semantics.core.rep.timelink;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.rep.IRep;

/**
 * The kinds of time links: temporal links join events and times, aspectual and subordinating
 * links join events.
 */
public enum LinkType {
	TEMPORAL(LinkTypeTemporal.values()),
	ASPECTUAL(LinkTypeAspectual.values()),
	SUBORDINATING(LinkTypeSubordinating.values());

	private final IRelType[] relations;

	private LinkType(IRelType[] relations) {
		this.relations = relations;
	}

	public IRelType getUnspecifiedRelation() {
		return getRelation("UNSPECIFIED");
	}

	/**
	 * The relation of this type with the name, or null.
	 */
	public IRelType getRelation(String name) {
		for (IRelType relation : relations)
			if (relation.name().equals(name))
				return relation;
		return null;
	}

	/**
	 * The representations of the descriptions the links of this type may join.
	 */
	public IRep[] getAppropriateReps() {
		if (this == TEMPORAL)
			return new IRep[] { EventRep.getInstance(), Timex3Rep.getInstance() };
		return new IRep[] { EventRep.getInstance() };
	}
}
