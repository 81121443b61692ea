package edu.mit.story.core.desc;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.meta.MetaDataMap;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.IAlignedText;

import org.eclipse.core.runtime.Platform;

/**
 * A description. Its id, representation, position and data are fixed; its metadata may grow.
 */
public class Desc implements IDesc {

	private final long id;
	private final IRep rep;
	private final int offset;
	private final int length;
	private final IData data;
	private final IMetaDataMap metadata;

	/**
	 * @param position copied, so a position that changes later leaves the description unchanged
	 * @param metadata copied; null for none
	 */
	public Desc(long id, IRep rep, IHasPosition position, IData data, IMetaDataMap metadata) {
		PositionUtils.assertValidPosition(position.getOffset(), position.getLength());
		this.id = id;
		this.rep = rep;
		this.offset = position.getOffset();
		this.length = position.getLength();
		this.data = data;
		this.metadata = new MetaDataMap(metadata);
	}

	/**
	 * Equality across two aligned stories: the same representation, positions that the text
	 * alignment maps onto each other, and equal data.
	 */
	public static boolean equals(IDesc one, IDesc two, IAlignedStoryModel model) {
		if (one == two)
			return true;
		if (one == null || two == null || !one.getRep().equals(two.getRep()))
			return false;
		IAlignedText text = model.getAlignedText();
		if (text.getOffset(one.getOffset()) != two.getOffset()
				|| text.getRightOffset(one.getRightOffset()) != two.getRightOffset())
			return false;
		return Data.equals(one.getData(), two.getData(), model);
	}

	public boolean equals(IDesc desc, IAlignedStoryModel model) {
		return equals(this, desc, model);
	}

	public long getID() {
		return id;
	}

	public IRep getRep() {
		return rep;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getRightOffset() {
		return offset + length;
	}

	public IData getData() {
		return data;
	}

	public IMetaDataMap getMetaData() {
		return metadata;
	}

	public int getImplementationCode() {
		return CODE_IDescription;
	}

	public String getImplementationName() {
		return NAME_IDescription;
	}

	/**
	 * The data as its representation writes it.
	 */
	public String getSerializedData() {
		return rep.serialize(data);
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	@Override
	public String toString() {
		return id + PositionUtils.toString(this) + " " + data;
	}
}
