/*
 * Blocks changes to a position set and its views: add, addAll and remove throw
 * UnsupportedOperationException, iteration goes through an ImmutableIterator wrapper, and
 * createSubset makes each view that has a parent another instance of this class, so views carry
 * the same overrides.
 */
package edu.mit.story.core.position;

import edu.mit.story.core.util.ImmutableIterator;

import java.util.Collection;
import java.util.Iterator;

/**
 * A position set that cannot be changed once made, nor through its views.
 */
public class ImmutableHasPositionSet<T extends IHasPosition> extends HasPositionSet<T> {

	public ImmutableHasPositionSet(Collection<? extends T> c) {
		super(c);
	}

	/**
	 * Called by createSubset to build a view bounded by the given elements and offsets over the
	 * parent; open is handed on to the superclass unchanged.
	 */
	protected ImmutableHasPositionSet(HasPositionSet<T> parent, IHasPosition fromPos, IHasPosition toPos, int from, int to, boolean open) {
		super(parent, fromPos, toPos, from, to, open);
	}

	@Override
	public boolean add(T p) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<T> iterator() {
		// Wrapping the superclass iterator keeps iteration from becoming a way around the throwing
		// mutators.
		return new ImmutableIterator<T>(super.iterator());
	}

	/**
	 * Views are read-only too; the kernel set the constructor fills is not.
	 */
	@Override
	protected HasPositionSet<T> createSubset(HasPositionSet<T> parent, IHasPosition fromElement, IHasPosition toElement, int fromOffset, int toOffset, boolean open) {
		if (parent == null)
			return super.createSubset(parent, fromElement, toElement, fromOffset, toOffset, open);
		return new ImmutableHasPositionSet<T>(parent, fromElement, toElement, fromOffset, toOffset, open);
	}
}
