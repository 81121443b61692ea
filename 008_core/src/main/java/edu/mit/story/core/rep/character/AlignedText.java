package edu.mit.story.core.rep.character;

import edu.mit.story.core.align.Aligner.Pair;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.ITextStore;

/**
 * A {@link IAlignedText} over an alignment that holds every character of both texts, in order.
 */
public class AlignedText implements IAlignedText {

	private final ITextStore source;
	private final ITextStore target;
	private final List<Pair<IOffset, IOffset>> alignment;

	/**
	 * Target offsets by source offset, for left and for right offsets.
	 */
	private final int[] left;
	private final int[] right;

	public AlignedText(ITextStore source, ITextStore target, List<Pair<IOffset, IOffset>> alignment) {
		this.source = source;
		this.target = target;
		this.alignment = Collections.unmodifiableList(alignment);

		int length = source.getLength();
		left = new int[length + 1];
		right = new int[length + 1];
		// offset just past the last target character seen
		int tgtPos = 0;
		for (Pair<IOffset, IOffset> pair : alignment) {
			if (pair.b != null) {
				tgtPos = pair.b.getOffset() + 1;
			}
			if (pair.a != null) {
				int srcOffset = pair.a.getOffset();
				left[srcOffset] = (pair.b == null) ? tgtPos : pair.b.getOffset();
				right[srcOffset + 1] = tgtPos;
			}
		}
		left[length] = target.getLength();
	}

	@Override
	public Iterator<Pair<IOffset, IOffset>> iterator() {
		return alignment.iterator();
	}

	@Override
	public int getOffset(int srcOffset) {
		return left[srcOffset];
	}

	@Override
	public int getRightOffset(int srcRightOffset) {
		return right[srcRightOffset];
	}

	@Override
	public ITextStore getSource() {
		return source;
	}

	@Override
	public ITextStore getTarget() {
		return target;
	}
}
