package edu.mit.story.core.build;

import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.core.rep.IRep;

/**
 * Base of build rules: each checks the descriptions of one representation and reports the
 * problems it finds. Rules are registered with the extension point edu.mit.story.core.buildRules.
 */
public abstract class AbstractBuildRule implements IHasRep {

	private final IRep rep;
	private boolean compressing = false;

	public AbstractBuildRule(IRep rep) {
		this.rep = rep;
	}

	public IRep getRep() {
		return rep;
	}

	/**
	 * The id of the rule: the canonical name of its class.
	 */
	public String getID() {
		return getClass().getCanonicalName();
	}

	/**
	 * Whether the rule reports all findings of one kind as one problem rather than one problem
	 * each.
	 */
	public boolean isCompressing() {
		return compressing;
	}

	public void setCompressing(boolean compressing) {
		this.compressing = compressing;
	}

	/**
	 * The problems found in the story, or null if there are none.
	 */
	public abstract IHasPositionSet<IStoryProblem> build(IStoryModel model);
}
