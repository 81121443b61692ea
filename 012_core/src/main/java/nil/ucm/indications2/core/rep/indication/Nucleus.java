package nil.ucm.indications2.core.rep.indication;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;

import java.util.Collection;

/**
 * An implementation of INucleus.
 */
public class Nucleus extends Constituent implements INucleus {

	public Nucleus(IIndication parent, IndicationType type, Collection<? extends ISegment> segments) {
		super(parent, type, segments);
	}

	/**
	 * Returns null when the segments cannot be recalculated, and this when the same segment set
	 * object comes back; otherwise it returns a new nucleus with the same parent and type.
	 */
	@Override
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// attempts to recalculate segment set
		ISegmentSet newSegments = (ISegmentSet)getSegments().recalculate(container, model);
		// invalid segment set, so returns null
		if (newSegments == null) {
			return null;
		}
		// segment set did not change, so returns this
		if (newSegments == getSegments()) {
			return this;
		}
		// segment set changed, so create new instance with new segment set
		return new Nucleus(getParent(), getType(), newSegments);
	}

}
