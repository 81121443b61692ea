/*
 * Configures a merge model covering reference properties and context relations, together with
 * every representation they depend on, allowed both as source and target. Token, event and
 * referring-expression representations are then entered with false in the source-transfer map.
 */
package edu.mit.semantics.core.rep.context;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.story.core.datamodel.IRepSetsModel;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.datamodel.RepSetModel;
import edu.mit.story.core.datamodel.TagModel;
import edu.mit.story.core.rep.RepUtils;

/**
 * Merge profile for reference properties and context relations.
 */
public class ContextPropMergeProfile extends MergeModel {

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public ContextPropMergeProfile() {
		super(getRepSetModel(), new TagModel());
		this.getSourceTransferReps().put(TokenRep.getInstance(), false);
		this.getSourceTransferReps().put(EventRep.getInstance(), false);
		this.getSourceTransferReps().put(RefExpRep.getInstance(), false);
	}

	/**
	 * Static because it is called inside the super call, where no instance method can yet run. The
	 * target set copies the source set after both antecedent groups are added, so the two hold the
	 * same representations when built.
	 */
	private static IRepSetsModel getRepSetModel() {
		IRepSetsModel repModel = new RepSetModel();
		repModel.getSupportedSource().add(RefPropRep.getInstance());
		repModel.getSupportedSource().add(ContextRelationRep.getInstance());
		repModel.getSupportedSource().addAll(RepUtils.getAllAntecedents(
				RefPropRep.getInstance()));
		repModel.getSupportedSource().addAll(RepUtils.getAllAntecedents(
				ContextRelationRep.getInstance()));
		repModel.getSupportedTarget().addAll(repModel.getSupportedSource());
		return repModel;
	}
}
