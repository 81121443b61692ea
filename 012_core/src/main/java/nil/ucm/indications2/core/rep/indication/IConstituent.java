package nil.ucm.indications2.core.rep.indication;

import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.position.IHasPosition;

/**
 * A constituent is a structural component of an indication that is not the
 * same as the referring expression that indicates it. Every constituent is
 * associated to one indication. There are two kinds of constituents, nuclei
 * and modifiers.
 */
public interface IConstituent extends IStructuredData, IHasSegments, IHasPosition {
	/**
	 * Returns the indication this constituent belongs to; Constituent rejects a null parent.
	 */
	public abstract IIndication getParent();
	public abstract IndicationType getType();
	public abstract ISegmentSet getSegments();

}
