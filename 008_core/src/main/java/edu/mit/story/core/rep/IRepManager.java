package edu.mit.story.core.rep;

import edu.mit.story.core.manager.IManager;

/**
 * The registry of representations.
 */
public interface IRepManager extends IManager<IRep>, IRepSupporter {

	void init();

	boolean isInitialized();

	IRep getRep(String id);

	IRep getDescriptor(String id);

	/**
	 * The representations every story supports.
	 */
	IRepSet getRequired();
}
