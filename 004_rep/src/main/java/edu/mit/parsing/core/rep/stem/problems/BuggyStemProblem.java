/*
 * Builds an error-severity problem for a single stem description whose stem value marks a faulty
 * assignment. The problem is positioned at that stem and worded to ask for its deletion.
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

public class BuggyStemProblem extends StoryProblem {
	public static final String ID = "edu.mit.parsing.core.problem.buggyStem";

	public BuggyStemProblem(IDesc stemDesc,String buildRuleID) {
		super(StemRep.getInstance(),buildRuleID);
		setID(ID);
		setName("Buggy Stem");
		setDescs(Collections.singleton(stemDesc));
		setSeverity(IMarker.SEVERITY_ERROR);
		
		IDescSet stemDescs = getDescs().getDescriptions(StemRep.getInstance());
		// Throws unless the given description survives the stem representation filter.
		if (stemDescs.isEmpty()) { throw new IllegalArgumentException(); }
		
		// Reassigns the parameter to the first, and only, element of the filtered set.
		stemDesc = stemDescs.first();
		setPosition(stemDesc);
		IStem stem = (IStem) stemDesc.getData();
		
		// The stem's word must carry IBaseToken data, and the message names both the stem value
		// and that word's surface form.
		IBaseToken tok = (IBaseToken) stem.getWord().getData();
		String lemma = stem.getStem();
		StringBuilder sb = new StringBuilder();
		sb.append("The stem '");
		sb.append(lemma);
		sb.append("' for the word '");
		sb.append(tok.getSurface());
		sb.append("' is the result of a bug; please delete it");
		setDescription(sb.toString());
	}
}
