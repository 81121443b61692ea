/*
 * Builds an error-severity problem for one stem description whose stem value adds nothing over its
 * word's own form. The problem is positioned at the stem and asks for the stem's deletion.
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

public class RedundantStemProblem extends StoryProblem {
	public static final String ID = "edu.mit.parsing.core.problem.redundantStem";

	public RedundantStemProblem(IDesc stemDesc, String buildRuleID) {
		super(StemRep.getInstance(),buildRuleID);
		setID(ID);
		setName("Redundant Stem");
		setDescs(Collections.singleton(stemDesc));
		

		setSeverity(IMarker.SEVERITY_ERROR);
		
		IDescSet stemDescs = getDescs().getDescriptions(StemRep.getInstance());
		// Rejects an argument that the stem representation filter drops.
		if (stemDescs.isEmpty()) { throw new IllegalArgumentException(); }
		
		// The filtered set holds at most the one passed description, so first() returns it.
		stemDesc = stemDescs.first();
		setPosition(stemDesc);
		IStem stem = (IStem) stemDesc.getData();
		
		IBaseToken tok = (IBaseToken) stem.getWord().getData();
		String lemma = stem.getStem();
		StringBuilder sb = new StringBuilder();
		sb.append("The stem '");
		sb.append(lemma);
		sb.append("' for the word '");
		sb.append(tok.getSurface());
		// A stem 'dog' on the word 'Dog' yields the message The stem 'dog' for the word 'Dog' is
		// redundant; please delete it.
		sb.append("' is redundant; please delete it");
		setDescription(sb.toString());
	}
}
