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
 * Problem raised for an indication that leaves words of its reference out of its nuclei and modifiers. One instance can cover a
 * single indication desc or many.
 */
public class UnusedTokensProblem extends StoryProblem {

	public static final String ID = "nil.ucm.indications2.core.problem.unusedTokens";

	public UnusedTokensProblem(final IDesc desc, final String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}

	public UnusedTokensProblem(final Collection<? extends IDesc> descs, final String buildRuleID) {
		super(IndicationStructureRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("unused tokens");
		this.setSeverity(IMarker.SEVERITY_WARNING);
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
			sb.append("' leaves at least one word of its reference out of its nuclei and modifiers");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" indications that leave words of their reference out of their nuclei and modifiers");
		}
		this.setDescription(sb.toString());
	}

}
