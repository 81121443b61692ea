/*
 * Builds a warning-severity story problem for pronoun indications that are not marked distinctive.
 * It accepts one indication description or a group of them. It keeps only the descriptions of the
 * indication-structure representation and places the problem at the first of them. Its message
 * quotes the reference text when there is one indication, or gives the count when there are
 * several.
 */
package nil.ucm.indications2.core.rep.problems;

import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collection;
import java.util.Collections;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;

import org.eclipse.core.resources.IMarker;

public class NonDistinctivePronounProblem extends StoryProblem {

	public static final String ID = "nil.ucm.indications2.core.problem.nonDistinctivePronoun";
	
	public NonDistinctivePronounProblem(final IDesc desc, final String buildRuleID) {
		// Wraps the single description in a singleton collection, so both constructors share one
		// path.
		this(Collections.singleton(desc), buildRuleID);
	}
	
	public NonDistinctivePronounProblem(final Collection<? extends IDesc> descs, final String buildRuleID) {
		super(IndicationStructureRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("distinctive pronoun");
		this.setSeverity(IMarker.SEVERITY_WARNING);
		this.setDescs(descs);
		
		// Descriptions of other representations are filtered out here, so the position and the
		// message depend only on indication-structure descriptions.
		IDescSet ds = this.getDescs().getDescriptions(IndicationStructureRep.getInstance());
		
		// With no indication-structure description left, there is nothing to position the problem
		// at, so construction fails.
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		this.setPosition(ds.first());
		
		StringBuilder sb = new StringBuilder();
		// For example, one indication gives a message quoting its reference's display text, while
		// three give "There are 3 pronoun indications…".
		if (ds.size() == 1) {
			IIndicationStructure is = (IIndicationStructure)ds.first().getData();
			sb.append("The pronoun indication '");
			sb.append(is.getReference().getDisplayText());
			sb.append("' is not marked as distinctive; individual prounouns are usually distinctive");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" pronoun indications that are not marked as distinctive; individual pronouns are usually distinctive");
		}
		this.setDescription(sb.toString());
	}
	
}
