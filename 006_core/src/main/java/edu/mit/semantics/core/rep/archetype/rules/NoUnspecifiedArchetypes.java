/*
 * Build rule that scans every archetype description in a story model and reports one
 * UnspecifiedArchetypeProblem for each whose archetype value is UNKNOWN or UNSPECIFIED. Matching
 * descriptions are first gathered into a set, then each becomes a problem carrying this rule's ID.
 * A null result means either that the model lacks archetype support or that nothing was flagged.
 */
package edu.mit.semantics.core.rep.archetype.rules;

import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.core.rep.archetype.IArchetypalReferent;
import edu.mit.semantics.core.rep.archetype.problems.UnspecifiedArchetypeProblem;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Iterator;
import java.util.Set;

public class NoUnspecifiedArchetypes extends AbstractBuildRule {

	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------

	public static final String ID = NoUnspecifiedArchetypes.class.getCanonicalName();

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public NoUnspecifiedArchetypes() {
		super(ArchetypeRep.getInstance());
	}

	// -------------------------------------------------------------------------
	// Operations
	// -------------------------------------------------------------------------

	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		// If archetype information is not supported, go no further.
		if (!model.supports(ArchetypeRep.getInstance()))
			return null;
		// Matches are gathered into a set first, so adding the same description twice keeps one
		// copy and yields one problem.
		Set<IDesc> problems = new DescSet(ArchetypeRep.getInstance());
		Iterator<IDesc> iterator =
			model.getData().getDescriptions(ArchetypeRep.getInstance()).iterator();
		while (iterator.hasNext()) {
			IDesc archD = iterator.next();
			// Every archetype description is expected to carry IArchetypalReferent data; any other
			// data type makes this cast throw ClassCastException.
			IArchetypalReferent arch = (IArchetypalReferent)archD.getData();
			switch (arch.getArchetype()) {
				case UNKNOWN:
				case UNSPECIFIED:
					problems.add(archD);
					break;
				default:
					break;
			}
		}
		// Null, rather than an empty set, signals that nothing was found, the same as the
		// unsupported-model case above.
		if (problems.isEmpty()) return null;
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<>();
		for (IDesc d : problems)
			result.add(new UnspecifiedArchetypeProblem(d, this.getID()));
		return result;
	}
}
