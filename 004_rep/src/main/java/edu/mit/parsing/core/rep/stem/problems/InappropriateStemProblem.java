/*
 * Builds an error-severity problem for one stem description attached to a word that should not be
 * stemmed. The problem is positioned at the stem and asks the user to delete it.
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

public class InappropriateStemProblem extends StoryProblem {
	public static final String ID = "edu.mit.parsing.core.problem.inappropriateStem";

	public InappropriateStemProblem(IDesc stemDesc,String buildRuleID) {
		super(StemRep.getInstance(),buildRuleID);
		setID(ID);
		setName("Inappropriate Stem");
		setDescs(Collections.singleton(stemDesc));

		setSeverity(IMarker.SEVERITY_ERROR);
		
		IDescSet stemDescs = getDescs().getDescriptions(StemRep.getInstance());
		// An argument that yields no stem description here is rejected.
		if (stemDescs.isEmpty()) { throw new IllegalArgumentException(); }
		
		// With a singleton input, this is the passed description itself, taken from the filtered
		// set.
		stemDesc = stemDescs.first();
		setPosition(stemDesc);
		IStem stem = (IStem) stemDesc.getData();
		
		// Only the word's surface form appears in the message; the stem value is not shown.
		IBaseToken tok = (IBaseToken) stem.getWord().getData();
		StringBuilder sb = new StringBuilder();
		sb.append("The word '");
		sb.append(tok.getSurface());
		sb.append("' has a stem when it should not; please delete it");
		setDescription(sb.toString());
	}
}
