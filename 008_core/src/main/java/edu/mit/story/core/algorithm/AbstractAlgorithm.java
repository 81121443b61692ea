package edu.mit.story.core.algorithm;

/**
 * Base of algorithms: init runs doInit until it succeeds.
 */
public abstract class AbstractAlgorithm implements IAlgorithm {

	private boolean initialized = false;

	public synchronized void init() {
		if (!initialized)
			initialized = doInit();
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	public synchronized void dispose() {
		initialized = false;
	}

	/**
	 * Loads what the algorithm needs; returns whether it succeeded. Does nothing here.
	 */
	protected boolean doInit() {
		return true;
	}
}
