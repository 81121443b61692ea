package edu.mit.story.core.rep.character;

import edu.mit.story.core.align.Aligner.Pair;

import org.eclipse.jface.text.ITextStore;

/**
 * Two texts aligned character by character: the pairs, in text order, of a source character with
 * its target character (a null side means the character has no partner). Offsets of the source
 * text map to offsets of the target text.
 */
public interface IAlignedText extends Iterable<Pair<IOffset, IOffset>> {

	/**
	 * The target offset where a region that starts at the source offset starts: the partner of
	 * the source character there, or, for a character without one, the offset just past the
	 * target characters aligned before it. The length of the source maps to the length of the
	 * target.
	 */
	int getOffset(int srcOffset);

	/**
	 * The target offset where a region that ends at the source right offset (exclusive) ends:
	 * just past the target characters aligned up to it.
	 */
	int getRightOffset(int srcRightOffset);

	ITextStore getSource();

	ITextStore getTarget();
}
