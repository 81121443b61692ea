/*
 * Holds the counts of a story file, or their total over a folder, and prints them as a
 * tab-separated row whose columns match getHeaders. A CountResultBuilder is filled in field by
 * field. Its toResult supplies a time result without timings when none was set, then wraps the
 * builder, which the result keeps and reads from rather than copying. In the full form the row
 * ends with the start, end and total time, or with three empty cells when the time result holds no
 * timings.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.Result;

import org.eclipse.core.resources.IResource;

/**
 * The counts of a story file, or their total over a folder.
 */
public class CountResult extends Result implements ICountResult {

	/**
	 * Shared with the builder; getters read it at call time.
	 */
	private final CountResultBuilder counts;

	protected CountResult(IResource target, CountResultBuilder counts) {
		super(target, null, null);
		this.counts = counts;
	}

	/**
	 * The column names of {@link #toString(boolean)}; the full form adds the time columns.
	 */
	public static String getHeaders(boolean full) {
		// Eighteen names: Target, then one for each of the 17 counts toString prints, in the same
		// order.
		String result = "Target\tWords\tSentences\tReferents\tReferences\tMax References\tDistinctive References"
				+ "\tDescriptive References\tCopular References\tIndications\tNuclei\tMax Nuclei\tDistinctive Nuclei"
				+ "\tDescriptive Nuclei\tModifiers\tMax Modifiers\tDistinctive Modifiers\tDescriptive Modifiers";
		// The full form has 21 columns, the three time columns coming last.
		return full ? result + "\tStart\tEnd\tTotal Time" : result;
	}

	@Override
	public String toString(boolean full) {
		// With an untouched TimeResultBuilder, start is Long.MAX_VALUE and end is Long.MIN_VALUE.
		// The test start <= end then fails, and the full row gets three empty cells, so it still
		// lines up with getHeaders(true).
		CountResultBuilder c = counts;
		StringBuilder sb = new StringBuilder(getTargetText(full));
		// This order must stay in step with getHeaders; a count added here needs its header at the
		// same place.
		for (int n : new int[] { c.words, c.sentences, c.referents, c.references, c.maxReferences, c.distReferences,
				c.descReferences, c.copReferences, c.indications, c.nuclei, c.maxNuclei, c.distNuclei, c.descNuclei,
				c.modifiers, c.maxModifiers, c.distModifiers, c.descModifiers })
			sb.append('\t').append(n);
		// a result without timings leaves the time columns empty
		if (full && c.timeResult.getStart() <= c.timeResult.getEnd())
			sb.append('\t').append(c.timeResult.getStart()).append('\t').append(c.timeResult.getEnd()).append('\t')
					.append(c.timeResult.getTotal());
		else if (full)
			sb.append("\t\t\t");
		return sb.toString();
	}

	public int getWords() {
		return counts.words;
	}

	public int getSentences() {
		return counts.sentences;
	}

	public int getReferents() {
		return counts.referents;
	}

	public int getReferences() {
		return counts.references;
	}

	public int getMaxReferences() {
		return counts.maxReferences;
	}

	public int getDistinctiveRefs() {
		return counts.distReferences;
	}

	public int getDescriptiveRefs() {
		return counts.descReferences;
	}

	public int getCopularRefs() {
		return counts.copReferences;
	}

	public int getIndications() {
		return counts.indications;
	}

	public int getNuclei() {
		return counts.nuclei;
	}

	public int getMaxNuclei() {
		return counts.maxNuclei;
	}

	public int getDistinctiveNucs() {
		return counts.distNuclei;
	}

	public int getDescriptiveNucs() {
		return counts.descNuclei;
	}

	public int getModifiers() {
		return counts.modifiers;
	}

	public int getMaxModifiers() {
		return counts.maxModifiers;
	}

	public int getDistinctiveMods() {
		return counts.distModifiers;
	}

	public int getDescriptiveMods() {
		return counts.descModifiers;
	}

	/**
	 * Never null for a result made through toResult, which fills in a time result when it is
	 * missing.
	 */
	public ITimeResult getTimeResult() {
		return counts.timeResult;
	}

	/**
	 * Collects the counts of a result.
	 */
	public static class CountResultBuilder {
		public int words, sentences;
		public int referents, references, maxReferences, distReferences, descReferences, copReferences;
		public int indications, nuclei, maxNuclei, distNuclei, descNuclei;
		public int modifiers, maxModifiers, distModifiers, descModifiers;
		public ITimeResult timeResult;

		/**
		 * A result without a time result gets one without timings.
		 */
		public ICountResult toResult(IResource target) {
			// Sets the field on the builder itself, so any later toResult call on this builder
			// reuses that same empty time result.
			if (timeResult == null)
				timeResult = new TimeResult.TimeResultBuilder().toResult(target);
			return new CountResult(target, this);
		}
	}
}
