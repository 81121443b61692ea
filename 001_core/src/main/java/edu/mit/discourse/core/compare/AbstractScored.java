package edu.mit.discourse.core.compare;

/**
 * A partial implementation of {@link IScored}.
 */
public abstract class AbstractScored {
	protected double score;

	/**
	 * The score in the range [0,1].
	 */
	public double getScore() {
		return score;
	}

	/**
	 * No range check is made here.
	 */
	protected void setScore(double score) {
		this.score = score;
	}
}
