package edu.mit.story.core.meta;

import edu.mit.story.core.descriptor.Registered;

/**
 * Base of the metadata representations: an id, name and description, set from the registry.
 * Two metadata representations with the same id are equal.
 */
public abstract class AbstractMetaRep<T> extends Registered implements IMetaRep<T> {

	/**
	 * @param id the id the representation is registered under; the name until one is set
	 */
	protected AbstractMetaRep(String id) {
		setID(id);
		setName(id);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IMetaRep && getID().equals(((IMetaRep<?>) obj).getID());
	}

	@Override
	public int hashCode() {
		return getID().hashCode();
	}
}
