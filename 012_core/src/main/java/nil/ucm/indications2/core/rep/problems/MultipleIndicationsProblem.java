package nil.ucm.indications2.core.rep.problems;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.build.StoryProblem;

import java.util.Collection;
import java.util.Collections;

import nil.ucm.indications2.core.rep.IndicationStructureRep;

import org.eclipse.core.resources.IMarker;

/**
 * Problem raised for a reference that has more than one indication structure. One instance can cover a single
 * reference or many; it has no descs, so no check can dismiss it.
 */
public class MultipleIndicationsProblem extends StoryProblem {

	public static final String ID = "nil.ucm.indications2.core.problem.multipleIndications";

	public MultipleIndicationsProblem(final IReference ref, final String buildRuleID) {
		this(Collections.singleton(ref), buildRuleID);
	}

	public MultipleIndicationsProblem(final Collection<? extends IReference> refs, final String buildRuleID) {
		super(IndicationStructureRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("multiple indications");
		this.setSeverity(IMarker.SEVERITY_ERROR);

		// At least one reference is required; the first in the text gives the position.
		if (refs.isEmpty()) {
			throw new IllegalArgumentException();
		}
		IReference first = null;
		for (IReference ref : refs) {
			if (first == null || ref.getOffset() < first.getOffset()) {
				first = ref;
			}
		}
		this.setPosition(first);

		StringBuilder sb = new StringBuilder();
		if (refs.size() == 1) {
			sb.append("The reference '");
			sb.append(first.getDisplayText());
			sb.append("' has more than one indication structure");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(refs.size()));
			sb.append(" references that have more than one indication structure");
		}
		this.setDescription(sb.toString());
	}

}
