/*
 * Reports tokens or collocations that received no part-of-speech tag. Either constructor stores
 * the descriptions, keeps those from the token and collocation reps in one position set, and fails
 * if none remain. A single item yields a message with its surface text, and several yield a count
 * pointing at the first. Unlike the unknown-tag problem, no severity or check is set here.
 */
package edu.mit.parsing.core.rep.pos.problems;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Collection;
import java.util.Collections;

public class UntaggedTokenProblem extends StoryProblem {

	public static final String ID = "edu.mit.parsing.core.problem.untaggedToken";

	public UntaggedTokenProblem(final IDesc token,
							String buildRuleID) {
		// Delegates with a one-element set so both constructors run the same checks.
		this(Collections.singleton(token), buildRuleID);
	}
	
	public UntaggedTokenProblem(final Collection<? extends IDesc> descs,
							String buildRuleID) {
		super(POSRep.getInstance(),
				buildRuleID);
		this.setID(ID);
		this.setName("Untagged Token");
		this.setDescs(descs);

		final IDescSet tokens = this.getDescs().getDescriptions(TokenRep.getInstance());
		final IDescSet collocs = this.getDescs().getDescriptions(CollocRep.getInstance());

		// create combined description set
		final IHasPositionSet<IDesc> ds = new HasPositionSet<IDesc>();
		ds.addAll(tokens);
		ds.addAll(collocs);

		// Both reps add to the count: two tokens and one collocation give "There are 3 tokens".
		if(ds.isEmpty()) throw new IllegalArgumentException();

		IDesc d;
		IBaseToken tok;
		//TODO Make this actually link to ALL descs
		if(ds.size() > 1) {
			this.setDescription("There are " + ds.size()
					+ " tokens with no parts of speech assigned "
					+ "(only first shown)");
			this.setPosition(ds.first());
		} else {
			d = ds.first();
			// A collocation's data is also cast to IBaseToken here, so both reps must store such
			// data.
			tok = (IBaseToken) d.getData();
			this.setPosition(d);
			this.setDescription("The token '" + tok.getSurface() + "'"
					+ " has no part of speech");
		}

	}

}
