package edu.mit.story.core.measure;

import org.eclipse.core.resources.IResource;

/**
 * The result of measuring a resource (a story file, or a folder for totals); a result with an
 * exception tells why the measure failed.
 */
public interface IResult {

	IResource getTarget();

	/**
	 * The cause of a failed measure, or null.
	 */
	Throwable getException();

	/**
	 * One line of tab-separated fields; full gives the target's whole workspace path instead of
	 * its name, and the exception.
	 */
	String toString(boolean full);
}
