/*
 * Builds an error-severity build problem positioned at one time link description. Its fixed
 * message says that an IDENTITY link marks a time and an event as identical.
 */
package edu.mit.semantics.core.rep.timelink.problems;

import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class IncorrectIdentityProblem extends StoryProblem {

	public static final String ID = "edu.mit.semantics.timelink.problem.incorrectIdentity";
	
	public IncorrectIdentityProblem(IDesc desc, String buildRuleID) {
		super(TimeLinkRep.getInstance(), buildRuleID);
		setID(ID);
		setName("a time and an event are marked as identical");
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(Collections.singleton(desc));
		// get timelinks
		IDescSet links = getDescs().getDescriptions(TimeLinkRep.getInstance());
		// The description must be of the time link rep, or IllegalArgumentException is thrown.
		if (links.size() != 1)
			throw new IllegalArgumentException();
		setPosition(desc);
		setDescription("This IDENTITY time link marks a time and an event identical - times cannot be identical to events");
		}
	}
