/*
 * Holds seven agreement scores for a pair of folders, or their total, and prints them as a
 * tab-separated row headed by a given name. The scores are filled into an OverallAgreeBuilder,
 * which toResult wraps without copying. The getters therefore read the builder's fields at call
 * time.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.PairResult;

import org.eclipse.core.resources.IResource;

/**
 * The agreement scores over the file pairs of a folder, or of all of them ("total").
 */
public class OverallAgreeResult extends PairResult<IResource, IResource> implements IOverallAgreeResult {

	private final OverallAgreeBuilder scores;
	private final String name;

	protected OverallAgreeResult(IResource one, IResource two, String name, OverallAgreeBuilder scores) {
		super(one, two, null, null);
		this.name = name;
		this.scores = scores;
	}

	@Override
	public String toString(boolean full) {
		OverallAgreeBuilder s = scores;
		// Starts with the name passed in rather than the target text, and ignores full, so both
		// forms print the same row: the name, then the seven scores. For example, with every score
		// still unset the row is "total" followed by seven "\t0.0" cells.
		StringBuilder sb = new StringBuilder(name);
		for (double d : new double[] { s.tokensF, s.refsF, s.constsF, s.copularK, s.constsK, s.constsFuncK, s.refsFuncK })
			sb.append('\t').append(d);
		return sb.toString();
	}

	public double getTokensFMeasure() {
		return scores.tokensF;
	}

	public double getReferencesFMeasure() {
		return scores.refsF;
	}

	public double getConstituentsFMeasure() {
		return scores.constsF;
	}

	public double getCopularKappa() {
		return scores.copularK;
	}

	public double getConstituentsKappa() {
		return scores.constsK;
	}

	public double getFunctionKappa() {
		return scores.constsFuncK;
	}

	public double getReferencesKappa() {
		return scores.refsFuncK;
	}

	/**
	 * Collects the scores of an overall result.
	 */
	public static class OverallAgreeBuilder {
		/**
		 * As Java double fields, all scores are 0.0 until set.
		 */
		public double tokensF, refsF, constsF, copularK, constsK, constsFuncK, refsFuncK;

		public IOverallAgreeResult toResult(IResource one, IResource two, String name) {
			return new OverallAgreeResult(one, two, name, this);
		}
	}
}
