/*
 * Adds a second resource to a result; its name or full path follows the target's after a tab, so
 * each line names both resources.
 */
package edu.mit.story.core.measure;

import org.eclipse.core.resources.IResource;

/**
 * A {@link IPairResult}: the target is the first resource.
 */
public class PairResult<A extends IResource, B extends IResource> extends Result implements IPairResult {

	private final B second;

	public PairResult(A first, B second, String message, Throwable exception) {
		super(first, message, exception);
		this.second = second;
	}

	@Override
	protected String getTargetText(boolean full) {
		return super.getTargetText(full) + '\t' + getText(second, full);
	}
}
