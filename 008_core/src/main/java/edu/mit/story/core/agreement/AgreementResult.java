/*
 * Holds one node of an agreement result tree: a name, a description, the representation measured
 * and the child results, all fixed at construction. toString prints the node and then each child's
 * own text, so a call on the root prints the whole tree.
 */
package edu.mit.story.core.agreement;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link IAgreementResult}.
 */
public class AgreementResult implements IAgreementResult {

	private final String name;
	private final String description;
	private final IRep rep;
	private final List<IAgreementResult> children;

	public AgreementResult(String name, String description, IRep rep,
			List<? extends IAgreementResult> children) {
		this.name = name;
		this.description = description;
		this.rep = rep;
		// Copies the caller's list so that later changes to it do not reach this result, and wraps
		// the copy so that getChildren cannot be used to change it. A null list throws.
		this.children = Collections.unmodifiableList(new ArrayList<IAgreementResult>(children));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public IRep getRep() {
		return rep;
	}

	@Override
	public List<IAgreementResult> getChildren() {
		return children;
	}

	/**
	 * The name and the description on the first line, then each child indented by a tab.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name);
		// A null or empty description leaves only the name, with no trailing colon.
		if (description != null && description.length() > 0) {
			sb.append(": ").append(description);
		}
		for (IAgreementResult child : children) {
			sb.append('\n').append(StringUtils.indent("\t", child.toString()));
		}
		return sb.toString();
	}
}
