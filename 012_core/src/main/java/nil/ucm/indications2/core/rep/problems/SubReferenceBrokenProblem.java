package nil.ucm.indications2.core.rep.problems;

import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collection;
import java.util.Collections;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;

import org.eclipse.core.resources.IMarker;

/**
 * Problem raised for an indication that splits a reference inside its own among several nuclei and modifiers. One instance can cover a
 * single indication desc or many.
 */
public class SubReferenceBrokenProblem extends StoryProblem {

	public static final String ID = "nil.ucm.indications2.core.problem.subReferenceBroken";

	public SubReferenceBrokenProblem(final IDesc desc, final String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}

	public SubReferenceBrokenProblem(final Collection<? extends IDesc> descs, final String buildRuleID) {
		super(IndicationStructureRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("broken sub-reference");
		this.setSeverity(IMarker.SEVERITY_ERROR);
		this.setDescs(descs);

		// At least one indication desc is required; the first gives the position.
		IDescSet ds = this.getDescs().getDescriptions(IndicationStructureRep.getInstance());
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		this.setPosition(ds.first());

		StringBuilder sb = new StringBuilder();
		if (ds.size() == 1) {
			IIndicationStructure is = (IIndicationStructure)ds.first().getData();
			sb.append("The indication '");
			sb.append(is.getReference().getDisplayText());
			sb.append("' splits a reference inside it among several nuclei and modifiers");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" indications that split a reference inside them among several nuclei and modifiers");
		}
		this.setDescription(sb.toString());
	}

}
