package edu.mit.story.core.util;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A long task that reports its progress to a monitor.
 */
public interface IHasProgressMonitor {

	void setProgressMonitor(IProgressMonitor monitor);
}
