package edu.mit.story.core.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Metadata entries by kind, in the order the kinds were first added.
 */
public class MetaDataMap implements IMetaDataMap {

	private final Map<IMetaRep<?>, MetaDataSet<?>> sets = new LinkedHashMap<IMetaRep<?>, MetaDataSet<?>>();

	public MetaDataMap() {
	}

	/**
	 * A copy of the given map, or an empty map for null; changing one leaves the other unchanged.
	 */
	public MetaDataMap(IMetaDataMap map) {
		if (map != null)
			for (IMetaRep<?> rep : map.keySet())
				for (IMetaDesc<?> entry : map.get(rep))
					addDesc(entry);
	}

	public boolean containsKey(IMetaRep<?> rep) {
		return sets.containsKey(rep);
	}

	/**
	 * The entries of the kind; an empty set if there are none.
	 */
	@SuppressWarnings("unchecked")
	public <T> IMetaDataSet<T> get(IMetaRep<?> rep) {
		MetaDataSet<?> set = sets.get(rep);
		return set == null ? new MetaDataSet<T>() : (IMetaDataSet<T>) set;
	}

	public boolean addDesc(IMetaDesc<?> desc) {
		MetaDataSet<?> set = sets.get(desc.getRep());
		if (set == null) {
			set = new MetaDataSet<Object>();
			sets.put(desc.getRep(), set);
		}
		return set.add(desc);
	}

	public boolean remove(IMetaRep<?> rep) {
		return sets.remove(rep) != null;
	}

	public Set<IMetaRep<?>> keySet() {
		return Collections.unmodifiableSet(sets.keySet());
	}

	public boolean isEmpty() {
		return sets.isEmpty();
	}
}
