package edu.mit.discourse.core.compare;

/**
 * Common supertype of anything carrying a single numeric score.
 */
public interface IScored {

	/**
	 * The score in the range [0,1].
	 */
	public double getScore();
}
