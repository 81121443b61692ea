/*
 * Builds an error-severity problem for one stem description that has no part-of-speech tag
 * attached. The problem is positioned at the stem and asks for the stem to be recalculated.
 */
package edu.mit.parsing.core.rep.stem.problems;

import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class MissingPOSTagProblem extends StoryProblem {
	public static final String ID = "edu.mit.parsing.core.problem.missingStemPOS";
	public MissingPOSTagProblem(IDesc stemDesc, String buildRuleID) {
		super(StemRep.getInstance(),buildRuleID);
		setID(ID);
		setName("Missing POS for Stem");
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(Collections.singleton(stemDesc));

		IDescSet stemDescs = getDescs().getDescriptions(StemRep.getInstance());
	
		// Exactly one stem description is required; a non-stem argument yields zero and is
		// rejected.
		if (stemDescs.size() != 1) { throw new IllegalArgumentException(); }
		
		IDesc d = stemDescs.first();
		setPosition(d);
		
		IStem stem = (IStem) d.getData();
		// The stem's word must carry IBaseToken data; its surface form goes into the message.
		IBaseToken word = (IBaseToken) stem.getWord().getData();
		
		setDescription("The stem for '" + word.getSurface() + "' is missing a pos tag; please recalculate it");
	}
}
