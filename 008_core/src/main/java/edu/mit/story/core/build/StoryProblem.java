package edu.mit.story.core.build;

import edu.mit.story.core.desc.DescMultiSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.descriptor.Registered;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;

import org.eclipse.core.resources.IMarker;

/**
 * Base of story problems, set up by the constructors of its subclasses. The severity is a
 * warning unless set.
 */
public abstract class StoryProblem extends Registered implements IStoryProblem {

	private final String buildRuleID;
	private IRep rep;
	private int severity = IMarker.SEVERITY_WARNING;
	private int offset;
	private int length;
	private IDescMultiSet descs = new DescMultiSet();
	private String check;

	public StoryProblem(IRep rep, String buildRuleID) {
		this.rep = rep;
		this.buildRuleID = buildRuleID;
	}

	public String getBuildRuleID() {
		return buildRuleID;
	}

	public IRep getRep() {
		return rep;
	}

	public void setRep(IRep rep) {
		this.rep = rep;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getRightOffset() {
		return offset + length;
	}

	public void setPosition(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public void setPosition(IHasPosition position) {
		setPosition(position.getOffset(), position.getLength());
	}

	/**
	 * The live set of the descriptions the problem is about.
	 */
	public IDescMultiSet getDescs() {
		return descs;
	}

	/**
	 * Replaces the descriptions the problem is about.
	 */
	public void setDescs(Collection<? extends IDesc> descs) {
		this.descs = new DescMultiSet();
		this.descs.addAll(descs);
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}
}
