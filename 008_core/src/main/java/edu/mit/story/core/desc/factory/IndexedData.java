package edu.mit.story.core.desc.factory;

import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.position.SimplePosition;

/**
 * Description data computed by a factory, with the position its description will have.
 */
public class IndexedData<T extends IData> extends SimplePosition {

	private static final long serialVersionUID = 1L;

	private final T data;
	private final boolean exact;

	/**
	 * Data that replaces only the descriptions at exactly its position.
	 */
	public IndexedData(IHasPosition index, T data) {
		this(index.getOffset(), index.getLength(), data, true);
	}

	/**
	 * @param exact true if the data replaces only the descriptions at exactly its position, false
	 *            if it replaces every description it shares a character with
	 */
	public IndexedData(int offset, int length, T data, boolean exact) {
		super(offset, length);
		this.data = data;
		this.exact = exact;
	}

	public T getData() {
		return data;
	}

	/**
	 * Whether the data of a description at the same position is the same as this data, so that
	 * the description can stay.
	 */
	public boolean dataEqual(Object data) {
		return this.data == null ? data == null : this.data.equals(data);
	}

	/**
	 * Whether a description this data is added for must go.
	 */
	public boolean replaces(IDesc desc) {
		if (exact)
			return getOffset() == desc.getOffset() && getLength() == desc.getLength();
		return PositionUtils.overlapsOpen(this, desc);
	}
}
