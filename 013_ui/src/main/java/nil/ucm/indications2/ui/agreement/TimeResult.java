package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.Result;
import edu.mit.story.core.rep.IRep;

import org.eclipse.core.resources.IResource;

/**
 * The annotation time of a file or folder, in milliseconds.
 */
public class TimeResult extends Result implements ITimeResult {

	private final TimeResultBuilder values;

	protected TimeResult(IResource target, TimeResultBuilder values) {
		super(target, null, null);
		this.values = values;
	}

	public long getCentroid() {
		return values.centroid;
	}

	public long getTotal() {
		return values.total;
	}

	public long getStart() {
		return values.start;
	}

	public long getEnd() {
		return values.end;
	}

	public IRep getRep() {
		return values.rep;
	}

	@Override
	public String toString(boolean full) {
		return getTargetText(full) + '\t' + getStart() + '\t' + getEnd() + '\t' + getTotal() + '\t' + getCentroid();
	}

	/**
	 * Collects the values of a time result. Without timings the start is Long.MAX_VALUE and the
	 * end Long.MIN_VALUE, so they leave the bounds of a total unchanged.
	 */
	public static class TimeResultBuilder {
		public long start = Long.MAX_VALUE;
		public long end = Long.MIN_VALUE;
		public long total;
		public long centroid;
		public IRep rep;

		public ITimeResult toResult(IResource target) {
			return new TimeResult(target, this);
		}
	}
}
