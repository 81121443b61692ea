/*
 * Sets up a merge model for time links. Its rep-set model supports TimeLinkRep and all of its
 * antecedents as both source and target. The token, event and time expression reps are each put
 * into the source-transfer map with the value false.
 */
package edu.mit.semantics.core.rep.timelink;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.datamodel.IRepSetsModel;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.datamodel.RepSetModel;
import edu.mit.story.core.datamodel.TagModel;
import edu.mit.story.core.rep.RepUtils;

public class TimelinkMergeProfile extends MergeModel {
	
	public TimelinkMergeProfile() {
		super(getRepSetModel(), new TagModel());
		getSourceTransferReps().put(TokenRep.getInstance(), false);
		getSourceTransferReps().put(EventRep.getInstance(), false);
		getSourceTransferReps().put(Timex3Rep.getInstance(), false);
	}
	
	/**
	 * This is static because it runs as a superclass constructor argument, before the instance
	 * exists. Target support is copied from source support only after the source set is filled, so
	 * the two sets match.
	 */
	private static IRepSetsModel getRepSetModel() {
		IRepSetsModel repModel = new RepSetModel();		
		repModel.getSupportedSource().add(TimeLinkRep.getInstance());
		repModel.getSupportedSource().addAll(RepUtils.getAllAntecedents(TimeLinkRep.getInstance()));
		repModel.getSupportedTarget().addAll(repModel.getSupportedSource());
		return repModel;		
	}		

}
