package edu.mit.discourse.core.rep.referent;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.position.IHasPosition;

/**
 * A reference with the description of its referent, placed where the reference is.
 */
public class RefPair implements IHasPosition {

	public final IDesc desc;
	public final IReference ref;

	public RefPair(IDesc desc, IReference ref) {
		this.desc = desc;
		this.ref = ref;
	}

	public int getOffset() {
		return ref.getOffset();
	}

	public int getLength() {
		return ref.getLength();
	}

	public int getRightOffset() {
		return ref.getRightOffset();
	}

	/**
	 * Pairs of the same description and reference are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof RefPair && ((RefPair) obj).desc == desc && ((RefPair) obj).ref == ref;
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(desc) + System.identityHashCode(ref);
	}
}
