/*
 * Builds an error-severity story problem that flags one archetype description as having an
 * unspecified or unknown type. The problem is tagged with the ID of the build rule that found it,
 * and it is positioned at that description.
 */
package edu.mit.semantics.core.rep.archetype.problems;

import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class UnspecifiedArchetypeProblem extends StoryProblem {

	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------

	public static final String ID =
		"edu.mit.semantics.archetype.problem.unknownArch";

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public UnspecifiedArchetypeProblem(IDesc desc, String buildRuleID) {
		// Error severity is fixed for every problem of this kind.
		super (ArchetypeRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("unspecified archetype");
		this.setSeverity(IMarker.SEVERITY_ERROR);
		this.setDescs(Collections.singleton(desc));
		// The given description must belong to the archetype representation. If keeping only that
		// representation's descriptions from the one-element set leaves nothing, construction
		// throws IllegalArgumentException, so no problem is ever built without a position.
		IDescSet ds = this.getDescs().getDescriptions(ArchetypeRep.getInstance());
		if (ds.isEmpty())
			throw new IllegalArgumentException();
		this.setPosition(ds.first());
		this.setDescription("This archetype has an unspecified or unknown type");
	}
}
