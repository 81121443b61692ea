/*
 * Time span with a start, an end and a length, comparable to other spans.
 */
package nil.ucm.indications2.ui.agreement;

public interface IDuration extends Comparable<IDuration> {
	public long getStart();
	public long getLength();
	public long getEnd();
}
