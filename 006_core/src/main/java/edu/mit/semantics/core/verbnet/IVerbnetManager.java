package edu.mit.semantics.core.verbnet;

import edu.mit.story.core.util.IHasLifecycle;

/**
 * Gives access to the VerbNet classes the plug-in ships.
 */
public interface IVerbnetManager extends IHasLifecycle {

	/**
	 * The index read by the last init, or null before it.
	 */
	IWorkbenchVerbIndex getLatestIndex();
}
