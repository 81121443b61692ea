/*
 * Builds an error-severity problem for stem descriptions that compete for the same word or words.
 * The constructor adds each stem's word to the problem's descriptions, positions the problem at
 * the first token or collocation, and words the message by how many words there are.
 */
package edu.mit.parsing.core.rep.stem.problems;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Collection;

import org.eclipse.core.resources.IMarker;

public class AmbiguousStemProblem extends StoryProblem {
	public static final String ID = "edu.mit.parsing.core.problem.ambiguousStem";
	public AmbiguousStemProblem(Collection<? extends IDesc> tags, String buildRuleID) {
		super(StemRep.getInstance(),buildRuleID);
		
		setID(ID);
		setName("Ambiguous Stem");
		setDescs(tags);
		setSeverity(IMarker.SEVERITY_ERROR);
		
		IDescSet stemDescs = getDescs().getDescriptions(StemRep.getInstance());
		// Rejects input without any stem description.
		if (stemDescs.isEmpty()) { throw new IllegalArgumentException(); }
		
		// add the word each stem belongs to
		for (IDesc stemDesc : stemDescs) {
			IStem stem = (IStem) stemDesc.getData();
			getDescs().add(stem.getWord());
		}
		
		// position the problem at the first word
		IDescSet tokens = getDescs().getDescriptions(TokenRep.getInstance());
		IDescSet collocs = getDescs().getDescriptions(CollocRep.getInstance());
		IHasPositionSet<IDesc> words = new HasPositionSet<IDesc>();
		words.addAll(tokens);
		words.addAll(collocs);
		// Fails when no token or collocation is found to anchor the position.
		if (words.isEmpty()) { throw new IllegalArgumentException(); }
		
		IDesc d = words.first();
		setPosition(d);
		
		// One token 'ran' with two stems gives the message The word 'ran' has 2 stems.
		if (words.size() > 1){ 
			setDescription("There are " + words.size() + 
					" words with ambiguous stem assignments (only first shown)");
		} else {
			// Collocation data must also be IBaseToken for this cast to hold.
			IBaseToken tok = (IBaseToken) d.getData();
			setDescription("The word '" + tok.getSurface() + "' has " + stemDescs.size() + " stems");
		}
	}
}
