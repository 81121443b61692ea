/*
 * Builds a warning-severity problem for indication structure descriptions with an article that is
 * not marked distinctive. The given descriptions are stored, and then only those of the indication
 * structure rep are counted. The problem is placed at the first of these, and its text either
 * names the one reference or gives the count.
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

/**
 * Problem raised for an indication with an article that is not marked distinctive. One instance can cover a
 * single indication desc or many.
 */
public class NonDistinctiveArticleProblem extends StoryProblem {

	public static final String ID = "nil.ucm.indications2.core.problem.nonDistinctiveArticle";

	public NonDistinctiveArticleProblem(final IDesc desc, final String buildRuleID) {
		this(Collections.singleton(desc), buildRuleID);
	}

	/**
	 * The single-desc constructor wraps its argument in a singleton and delegates here.
	 */
	public NonDistinctiveArticleProblem(final Collection<? extends IDesc> descs, final String buildRuleID) {
		super(IndicationStructureRep.getInstance(), buildRuleID);
		this.setID(ID);
		this.setName("non-distinctive article");
		this.setSeverity(IMarker.SEVERITY_WARNING);
		// Descriptions of other reps may be passed in, but the count and the position below use
		// only indication structure descriptions.
		this.setDescs(descs);

		// At least one indication desc is required; the first gives the position.
		IDescSet ds = this.getDescs().getDescriptions(IndicationStructureRep.getInstance());
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		this.setPosition(ds.first());

		StringBuilder sb = new StringBuilder();
		// With one description, the text quotes its reference's display text; with three, it reads
		// "There are 3 indications with an article ...".
		if (ds.size() == 1) {
			IIndicationStructure is = (IIndicationStructure)ds.first().getData();
			sb.append("The indication '");
			sb.append(is.getReference().getDisplayText());
			sb.append("' has an article that is not marked as distinctive; articles are usually distinctive modifiers");
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" indications with an article that is not marked as distinctive; articles are usually distinctive modifiers");
		}
		this.setDescription(sb.toString());
	}

}
