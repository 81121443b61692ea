/*
 * Pairs an instance type with the token segments that tell of it; those segments also serve as its
 * position and display position, and recalculate follows them as the story changes.
 */
package edu.mit.semantics.core.rep.function;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

/**
 * An immutable function instance.
 */
public class FunctionInstance implements IFunctionInstance {

	private final InstanceType type;
	private final ISegmentSet segments;

	public FunctionInstance(InstanceType type, ISegmentSet segments) {
		// Both fields are required, so a null fails here rather than later when the instance is
		// written out.
		if (type == null || segments == null)
			throw new NullPointerException();
		this.type = type;
		this.segments = segments;
	}

	public InstanceType getInstanceType() {
		return type;
	}

	public ISegmentSet getSegments() {
		return segments;
	}

	public String getDisplayText() {
		return segments.getDisplayText();
	}

	public IHasPosition calculatePosition() {
		return segments;
	}

	public IHasPosition getDisplayPosition() {
		return segments;
	}

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// The segments decide the outcome: null means the tokens are gone and the instance is
		// dropped, while the same object means nothing moved and this instance is returned, which
		// lets Function see no change.
		ISegmentSet now = (ISegmentSet) segments.recalculate(container, model);
		if (now == null)
			return null;
		return now == segments ? this : new FunctionInstance(type, now);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		// The type must match exactly, and the segments are compared through Data.equals with the
		// aligned model.
		return data instanceof IFunctionInstance && type == ((IFunctionInstance) data).getInstanceType()
				&& Data.equals(segments, ((IFunctionInstance) data).getSegments(), model);
	}
}
