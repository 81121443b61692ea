/*
 * Immutable time span stored as start, end and their difference, ordered by start and then by end.
 */
package nil.ucm.indications2.ui.agreement;

import java.util.Date;

public class Duration implements IDuration {

	private final long start;
	private final long length;
	private final long end;
	
	/**
	 * A single instant: start and end are equal and the length is zero.
	 */
	public Duration(Date start) {
		this(start.getTime(), start.getTime());
	}

	public Duration(long start, long end) {
		// Rejects reversed spans, so length is never negative.
		if (end < start) {
			throw new IllegalArgumentException();
		}
		this.start = start;
		this.length = end - start;
		this.end = end;
	}
	
	@Override
	public long getLength() {
		return length;
	}

	@Override
	public long getStart() {
		return start;
	}
	@Override
	public int compareTo(IDuration o) {
		// The earlier start sorts first; on equal starts the earlier end does, so [5,7] precedes
		// [5,9].
		if (start < o.getStart())
			return -1;
		if (start > o.getStart())
			return 1;
		if (end < o.getEnd())
			return -1;
		if (end > o.getEnd())
			return 1;
		return 0;
	}

	@Override
	public long getEnd() {
		return end;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[start=" + start);
		sb.append(", end=" + end + ']');
		return sb.toString();
	}
}
