/*
 * Defines how semantic role data is merged. Both the source side and the target side accept the
 * semantic role rep together with every rep it depends on. Token, collocation, sentence and parse
 * reps are registered as source transfer reps, each with the flag false.
 */
package edu.mit.semantics.core.rep.semrole;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.datamodel.IRepSetsModel;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.datamodel.RepSetModel;
import edu.mit.story.core.datamodel.TagModel;
import edu.mit.story.core.rep.RepUtils;

/**
 * A merge profile for {@link SemRole}s
 */
public class SemRoleMergeProfile extends MergeModel {
	/**
	 * Builds a new merge profile
	 */
	public SemRoleMergeProfile() {
		super(SemRoleMergeProfile.getRepSetModel(), new TagModel()); 
		this.getSourceTransferReps().put(TokenRep.getInstance(), false);
		this.getSourceTransferReps().put(CollocRep.getInstance(), false);
		this.getSourceTransferReps().put(SentenceRep.getInstance(), false);
		this.getSourceTransferReps().put(ParseRep.getInstance(), false);
	}
	
	private static IRepSetsModel getRepSetModel() {
		IRepSetsModel repModel = new RepSetModel();
		repModel.getSupportedSource().add(SemRoleRep.getInstance());
		repModel.getSupportedSource().addAll(RepUtils.getAllAntecedents(SemRoleRep.getInstance()));
		// The target set is copied from the source only after the source holds the semantic role
		// rep and its antecedents, so the two sets end up identical.
		repModel.getSupportedTarget().addAll(repModel.getSupportedSource());
		return repModel;
	}
}
