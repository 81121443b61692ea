/*
 * Groups descriptions by representation, in a map from each representation to its own description
 * set, which is created on the first add. Add, remove and contains go to the set of the
 * description's representation. Lookups by id, size and iteration walk all the sets in the map's
 * key order.
 */
package edu.mit.story.core.desc;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.util.ImmutableIterator;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;

/**
 * Descriptions of several representations, in one description set per representation; a
 * representation is supported while it has descriptions here.
 */
public class DescMultiSet extends AbstractCollection<IDesc> implements IDescMultiSet {

	/**
	 * A TreeMap keeps the representations sorted, and that order fixes the iteration order of both
	 * repIterator and iterator.
	 */
	protected final Map<IRep, IDescSet> sets = new TreeMap<IRep, IDescSet>();

	public IDescSet getDescriptions(IRep rep) {
		IDescSet set = sets.get(rep);
		// An unsupported representation yields a fresh empty set that is not stored, so adding to
		// it does not change this multiset.
		return set == null ? new DescSet(rep) : set;
	}

	public IDesc getDescription(long id) {
		// The sets are searched one by one in representation order, and the first match wins.
		for (IDescSet set : sets.values()) {
			IDesc desc = set.getDescription(id);
			if (desc != null)
				return desc;
		}
		return null;
	}

	@Override
	public boolean add(IDesc desc) {
		IDescSet set = sets.get(desc.getRep());
		if (set == null) {
			set = new DescSet(desc.getRep());
			sets.put(desc.getRep(), set);
		}
		return set.add(desc);
	}

	@Override
	public boolean remove(Object o) {
		if (!(o instanceof IDesc))
			return false;
		IDescSet set = sets.get(((IDesc) o).getRep());
		return set != null && set.remove(o);
	}

	@Override
	public boolean contains(Object o) {
		if (!(o instanceof IDesc))
			return false;
		IDescSet set = sets.get(((IDesc) o).getRep());
		return set != null && set.contains(o);
	}

	@Override
	public Iterator<IDesc> iterator() {
		// Copies all members into a list first, so the returned iterator shows the sets as they
		// were at this call.
		List<IDesc> all = new ArrayList<IDesc>();
		for (IDescSet set : sets.values())
			all.addAll(set);
		return new ImmutableIterator<IDesc>(all.iterator());
	}

	@Override
	public int size() {
		int size = 0;
		for (IDescSet set : sets.values())
			size += set.size();
		return size;
	}

	public boolean supports(IRep rep) {
		return sets.containsKey(rep);
	}

	public boolean supportsAll(Collection<? extends IRep> reps) {
		return sets.keySet().containsAll(reps);
	}

	public Iterator<IRep> repIterator() {
		return new ImmutableIterator<IRep>(sets.keySet().iterator());
	}

	public int repSize() {
		return sets.size();
	}

	public IRepSet getSupported() {
		return new RepSet(sets.keySet());
	}

	public int getImplementationCode() {
		return CODE_IDescriptionMultiSet;
	}

	public String getImplementationName() {
		return NAME_IDescriptionMultiSet;
	}

	public String getSerializedData() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
