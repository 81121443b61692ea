/*
 * Builds a problem record for words that carry more than one part-of-speech tag. The constructor
 * stores the given descriptions and requires at least one POS description among them. It then adds
 * each tag's word to its own description set, gathers the token and collocation descriptions into
 * one position set, and anchors the problem at the first of these.
 */
package edu.mit.parsing.core.rep.pos.problems;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Collection;

public class AmbiguousPOSProblem extends StoryProblem {

	public static final String ID = "edu.mit.parsing.core.problem.ambiguousPOS";

	public AmbiguousPOSProblem(final Collection<? extends IDesc> tags,
							String buildRuleID) {
		super(POSRep.getInstance(),
				buildRuleID);
		setID(ID);
		setName("Ambiguous Part of Speech");
		setDescs(tags);

		final IDescSet posDescs = this.getDescs().getDescriptions(POSRep.getInstance());
		// With no POS description there is no word to report, so construction fails.
		if(posDescs.isEmpty()) throw new IllegalArgumentException();
		
		for(IDesc posDesc : posDescs) {
			final IPosTag tag = (IPosTag) posDesc.getData();
			// Because the words are added here, a caller may pass only the tags and the words are
			// still found below.
			this.getDescs().add(tag.getWord());
		}
		final IDescSet tokens = this.getDescs().getDescriptions(TokenRep.getInstance());
		
		final IDescSet collocs = this.getDescs().getDescriptions(CollocRep.getInstance());
		
		final IHasPositionSet<IDesc> words = new HasPositionSet<IDesc>();
		words.addAll(tokens);
		words.addAll(collocs);

		// Reached when the tags' words are neither tokens nor collocations.
		if(words.isEmpty()) throw new IllegalArgumentException();

		//TODO Make this actually link to ALL descs
		IDesc d = words.first();
		setPosition(d);
		if(words.size() > 1) {
			this.setDescription("There are " + words.size()
					+ " words with ambiguous part of speech assignments (only first shown)");			
		} else {
			// The count here is of tags, not words: one word with three tags gives a message
			// ending in "3 part of speech tags".
			IBaseToken tok = (IBaseToken) d.getData();
			this.setDescription("The word '" + tok.getSurface()
					+ "' is has " + posDescs.size() + " part of speech tags");
		}

	}

}
