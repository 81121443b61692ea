package edu.mit.story.core.meta;

import edu.mit.story.core.desc.IDesc;

/**
 * One metadata entry. Two entries are equal when their representations and data are, whatever
 * descriptions they belong to.
 */
public class MetaDesc<T> implements IMetaDesc<T> {

	private final IMetaRep<T> rep;
	private final IDesc desc;
	private final T data;

	/**
	 * @param desc the description the entry belongs to, or null for story metadata
	 */
	@SuppressWarnings("unchecked")
	public <D> MetaDesc(IMetaRep<D> rep, IDesc desc, D data) {
		if (rep == null)
			throw new NullPointerException();
		this.rep = (IMetaRep<T>) (IMetaRep<?>) rep;
		this.desc = desc;
		this.data = (T) data;
	}

	public IMetaRep<T> getRep() {
		return rep;
	}

	public IDesc getDesc() {
		return desc;
	}

	public T getData() {
		return data;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IMetaDesc))
			return false;
		IMetaDesc<?> other = (IMetaDesc<?>) obj;
		return rep.equals(other.getRep()) && (data == null ? other.getData() == null : data.equals(other.getData()));
	}

	@Override
	public int hashCode() {
		return 31 * rep.hashCode() + (data == null ? 0 : data.hashCode());
	}
}
