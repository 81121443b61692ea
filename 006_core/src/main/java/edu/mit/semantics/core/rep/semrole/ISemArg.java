package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.IArg;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.IHasPosition;

/**
 * An argument of a {@link ISemRole}, over the tokens of its parse tree nodes.
 */
public interface ISemArg extends IArg<ITreeNode>, IHasPosition {

	/**
	 * The role of the label and feature in the roleset, or null.
	 */
	IRole getRole();

	IDescSet getTokens();
}
