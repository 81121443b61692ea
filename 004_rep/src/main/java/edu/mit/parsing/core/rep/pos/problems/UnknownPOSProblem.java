/*
 * Reports part-of-speech tags marked UNKNOWN as a warning, using its own ID both as problem ID and
 * as check. The single-tag constructor wraps the tag in a one-element set and delegates. Only POS
 * descriptions among the given ones count. With several, the message gives their number and the
 * position is the first tag.
 */
package edu.mit.parsing.core.rep.pos.problems;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class UnknownPOSProblem extends StoryProblem {

	public static final String ID = "edu.mit.parsing.core.problem.unknownPOS";

	public UnknownPOSProblem(final IDesc tag,
							String buildRuleID) {
		this(Collections.singleton(tag), buildRuleID);
	}
	
	public UnknownPOSProblem(final Collection<? extends IDesc> descs,
							String buildRuleID) {
		super(POSRep.getInstance(),
				buildRuleID);
		this.setID(ID);
		this.setName("Unknown Part of Speech");
		this.setDescs(descs);
		this.setCheck(ID);
		this.setSeverity(IMarker.SEVERITY_WARNING);

		final IDescSet tags = this.getDescs().getDescriptions(POSRep.getInstance());

		// Descriptions from other reps are ignored, and having none from the POS rep is refused.
		if(tags.isEmpty()) throw new IllegalArgumentException();

		IDesc d;
		IPosTag tag;
		IBaseToken tok;
		//TODO Make this actually link to ALL descs
		if(tags.size() > 1) {
			this.setDescription("There are " + tags.size()
					+ " UNKNOWN part of speech tags (only first shown)");
			this.setPosition(tags.first());
		} else {
			d = tags.first();
			tag = (IPosTag) d.getData();
			// The tag's word description holds the token whose surface text is shown, so the
			// word's data must be an IBaseToken.
			tok = (IBaseToken) tag.getWord().getData();
			this.setPosition(d);
			this.setDescription("The word '" + tok.getSurface() + "'"
					+ " is marked with an UNKNOWN part of speech");
		}

	}

}
