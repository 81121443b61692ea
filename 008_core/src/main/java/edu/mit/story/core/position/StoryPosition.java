package edu.mit.story.core.position;

import org.eclipse.jface.text.Position;

public class StoryPosition extends AbstractPosition implements IMutablePosition {

    private static final long serialVersionUID = 6679595184758693409L;

    private int fOffset;

    private int fLength;

    /**
     * fRight is cached and must always equal fOffset + fLength; every setter recomputes it.
     */
    private int fRight;

    /**
     * Creates a new mutable position from the given position.
     *
     * @param p The position whose offset and length will be used to initialize this position.
     */
    public StoryPosition(Position p) {
        this(p.getOffset(), p.getLength());
    }

    /**
     * Create a mutable position that takes its offset and length from the IHasPosition implementation
     *
     * @param p Should not be null.
     */
    public StoryPosition(IHasPosition p) {
        this(p.getOffset(), p.getLength());
    }

    /**
     * Create a mutable position object. Offset must be greater than or equal to
     * zero and length must be greater than or equal to zero.
     */
    public StoryPosition(int offset, int length) {
        // These asserts only take effect when assertions are enabled; otherwise negative values
        // are stored as given.
        assert (offset >= 0);
        assert (length >= 0);
        fOffset = offset;
        fLength = length;
        fRight = fOffset + fLength;
    }

    /*
     * @see IHasPosition#getOffset()
     */
    public int getOffset() {
        return fOffset;
    }

    /*
     * @see IHasPosition#getLength()
     */
    public int getLength() {
        return fLength;
    }

    /*
     * @see IMutablePosition#getRightOffset()
     */
    public int getRightOffset() {
        return fRight;
    }

    /*
     * @see IMutablePosition#setOffset(int)
     */
    public boolean setOffset(int offset) {
        assert (offset >= 0);
        // Returns false when nothing changed, so callers can skip follow-up work.
        if (fOffset == offset)
            return false;
        // A RegionSet files an element under the offset it had when added. Change the offset of a
        // stored position only after removing it from the set, then add it back.
        fOffset = offset;
        fRight = fOffset + fLength;
        return true;
    }

    /*
     * @see IMutablePosition#setLength(int)
     */
    public boolean setLength(int length) {
        assert (length >= 0);
        if (fLength == length)
            return false;
        fLength = length;
        fRight = fOffset + fLength;
        return true;
    }
}
