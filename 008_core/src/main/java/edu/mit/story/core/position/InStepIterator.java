package edu.mit.story.core.position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks several collections of positioned elements in step, in position order. Each step gives,
 * for every collection in turn, the elements at the next position that all collections hold.
 * The elements passed over since the previous step, which lack a partner at their position in
 * some collection, are given by {@link #getUnmatched()}.
 */
public class InStepIterator<T extends IHasPosition> implements Iterator<List<List<T>>> {

	private final List<List<T>> lists = new ArrayList<List<T>>();
	private final int[] indexes;

	private List<List<T>> next;
	private List<List<T>> unmatched;

	public InStepIterator(Collection<? extends T>[] collections) {
		for (Collection<? extends T> c : collections) {
			List<T> list = new ArrayList<T>(c);
			Collections.sort(list, PositionComparator.getInstance());
			lists.add(list);
		}
		indexes = new int[lists.size()];
		advance();
	}

	public boolean hasNext() {
		return next != null;
	}

	public List<List<T>> next() {
		if (next == null)
			throw new NoSuchElementException();
		List<List<T>> result = next;
		advance();
		return result;
	}

	/**
	 * For each collection, the elements passed over before the step that next() gives; after the
	 * last step, the elements left.
	 */
	public List<List<T>> getUnmatched() {
		return unmatched;
	}

	/**
	 * Finds the next position held by all collections, collecting what lies before it.
	 */
	private void advance() {
		next = null;
		unmatched = newLists();
		while (true) {
			IHasPosition target = null;
			for (int i = 0; i < lists.size(); i++) {
				if (indexes[i] == lists.get(i).size()) {
					for (int j = 0; j < lists.size(); j++) {
						List<T> list = lists.get(j);
						unmatched.get(j).addAll(list.subList(indexes[j], list.size()));
						indexes[j] = list.size();
					}
					return;
				}
				T head = lists.get(i).get(indexes[i]);
				if (target == null || PositionComparator.getInstance().compare(head, target) > 0)
					target = head;
			}
			boolean matched = true;
			for (int i = 0; i < lists.size(); i++) {
				List<T> list = lists.get(i);
				while (indexes[i] < list.size() && PositionComparator.getInstance().compare(list.get(indexes[i]), target) < 0)
					unmatched.get(i).add(list.get(indexes[i]++));
				if (indexes[i] == list.size() || PositionComparator.getInstance().compare(list.get(indexes[i]), target) != 0)
					matched = false;
			}
			if (matched) {
				next = newLists();
				for (int i = 0; i < lists.size(); i++) {
					List<T> list = lists.get(i);
					while (indexes[i] < list.size() && PositionComparator.getInstance().compare(list.get(indexes[i]), target) == 0)
						next.get(i).add(list.get(indexes[i]++));
				}
				return;
			}
		}
	}

	private List<List<T>> newLists() {
		List<List<T>> result = new ArrayList<List<T>>();
		for (int i = 0; i < lists.size(); i++)
			result.add(new ArrayList<T>());
		return result;
	}
}
