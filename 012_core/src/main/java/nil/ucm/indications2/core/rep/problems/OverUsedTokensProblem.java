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
 * Problem raised for an indication that uses a token in more than one nucleus or modifier. One instance can cover a
 * single indication desc or many.
 */
public class OverUsedTokensProblem extends StoryProblem {

	public static final String ID = "nil.ucm.indications2.core.problem.overUsedTokens";

	public OverUsedTokensProblem(final IDesc desc, final String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}

	public OverUsedTokensProblem(final Collection<? extends IDesc> descs, final String buildRuleID) {
		super(IndicationStructureRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("overused tokens");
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
			sb.append("' uses at least one token in more than one nucleus or modifier");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" indications that use a token in more than one nucleus or modifier");
		}
		this.setDescription(sb.toString());
	}

}
