/*
 * A sorted set of IReps backed by a TreeSet ordered by RepComparator, with IRepSet's support
 * operations mapped onto plain set operations. add, remove and removal through the iterator call
 * the elementAdded and elementRemoved hooks, which do nothing here but can be overridden. Range
 * views wrap the TreeSet's own range views, so changes pass both ways, and they record their
 * bounds and the root set they came from. UnmodifiableRepSet wraps any IRepSet, forwards every
 * read and throws UnsupportedOperationException on every write.
 */
package edu.mit.story.core.rep;

import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.util.ImmutableIterator;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class RepSet extends AbstractSet<IRep> implements IRepSet {
	private static final long serialVersionUID = -3670418653843831291L;

	/**
	 * Wraps the backing iterator so that a removal through it also fires elementRemoved with the
	 * element last returned by next.
	 */
	protected class RepresentationSetIterator implements Iterator<IRep> {
		Iterator<IRep> backingItr;
		IRep last;

		protected RepresentationSetIterator() {
			backingItr = backing.iterator();
			last = null;
		}

		public boolean hasNext() {
			return backingItr.hasNext();
		}

		public IRep next() {
			last = backingItr.next();
			return last;
		}

		public void remove() {
			backingItr.remove();
			// The backing removal runs first, so if it throws, for example before any next call,
			// the hook is not called.
			elementRemoved(last);
		}
	}
	
	
	/**
	 * Read-only wrapper: range views are wrapped again and iterators are wrapped in
	 * ImmutableIterator, so no writable path reaches the backing set; getSupported forwards, and
	 * for a RepSet backing it yields a modifiable copy.
	 */
	protected static class UnmodifiableRepSet implements IRepSet {
		private static final long serialVersionUID = 1L;
		
		private final IRepSet backingSet;
		
		
		public UnmodifiableRepSet(IRepSet backingSet) {
			if(backingSet == null) {
				throw new NullPointerException();
			}
			
			this.backingSet = backingSet;
		}
		
		
		@Override
		public IRepSet headSet(IRep toElement) {
			return new UnmodifiableRepSet(backingSet.headSet(toElement));
		}
		
		@Override
		public IRepSet subSet(IRep fromElement, IRep toElement) {
			return new UnmodifiableRepSet(backingSet.subSet(fromElement, toElement));
		}
		
		@Override
		public IRepSet tailSet(IRep fromElement) {
			return new UnmodifiableRepSet(backingSet.tailSet(fromElement));
		}
		
		
		@Override
		public Comparator<? super IRep> comparator() {
			return backingSet.comparator();
		}
		
		@Override
		public IRep first() {
			return backingSet.first();
		}
		
		@Override
		public IRep last() {
			return backingSet.last();
		}
		
		
		@Override
		public boolean add(IRep o) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean addAll(Collection<? extends IRep> c) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void clear() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean contains(Object o) {
			return backingSet.contains(o);
		}
		
		@Override
		public boolean containsAll(Collection<?> c) {
			return backingSet.containsAll(c);
		}
		
		@Override
		public boolean isEmpty() {
			return backingSet.isEmpty();
		}
		
		@Override
		public Iterator<IRep> iterator() {
			return new ImmutableIterator<IRep>(backingSet.iterator());
		}
		
		@Override
		public boolean remove(Object o) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean removeAll(Collection<?> c) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean retainAll(Collection<?> c) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public int size() {
			return backingSet.size();
		}
		
		@Override
		public Object[] toArray() {
			return backingSet.toArray();
		}
		
		@Override
		public <T> T[] toArray(T[] a) {
			return backingSet.toArray(a);
		}
		
		
		@Override
		public int getImplementationCode() {
			return backingSet.getImplementationCode();
		}
		
		@Override
		public String getImplementationName() {
			return backingSet.getImplementationName();
		}

		@Override
		public String getSerializedData() {
			return backingSet.getSerializedData();
		}

		@Override
		public Object getAdapter(Class adapter) {
			return backingSet.getAdapter(adapter);
		}
		
		
		@Override
		public boolean addAllSupport(Collection<? extends IRep> reps) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean addSupport(IRep rep) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean removeAllSupport(Collection<? extends IRep> reps) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean removeSupport(IRep rep) {
			throw new UnsupportedOperationException();
		}

		@Override
		public IRepSet getSupported() {
			return backingSet.getSupported();
		}

		@Override
		public Iterator<IRep> repIterator() {
			return new ImmutableIterator<IRep>(backingSet.repIterator());
		}

		@Override
		public int repSize() {
			return backingSet.repSize();
		}

		@Override
		public boolean supports(IRep rep) {
			return backingSet.supports(rep);
		}

		@Override
		public boolean supportsAll(Collection<? extends IRep> reps) {
			return backingSet.supportsAll(reps);
		}
	}

	// Fields
	final RepSet parent;
	/**
	 * parent is the root set a range view was cut from and is null on a root; fromRep and toRep
	 * are the view's bounds, null where a side is open.
	 */
	final SortedSet<IRep> backing;
	final IRep fromRep;
	final IRep toRep;

	// Constructors
	public RepSet() {
		backing = createBackingSet(null);
		fromRep = null;
		toRep = null;
		parent = null;
	}

	public RepSet(IRep... reps) {
		this(Arrays.asList(reps));
	}

	/**
	 * A null collection is rejected up front; the elements are copied into a new TreeSet, and
	 * entries that RepComparator ranks equal collapse into one.
	 */
	public RepSet(Collection<? extends IRep> c) {
		if(c == null) {
			throw new NullPointerException();
		}

		backing = createBackingSet(c);
		fromRep = null;
		toRep = null;
		parent = null;
	}

	/**
	 * Takes the given sorted set without copying, so a view reads and changes the same elements as
	 * its parent.
	 */
	protected RepSet(RepSet parent, SortedSet<IRep> backing, IRep fromRep, IRep toRep) {
		this.parent = parent;
		this.fromRep = fromRep;
		this.toRep = toRep;
		this.backing = backing;
	}


	// protected methods
	protected SortedSet<IRep> createBackingSet(Collection<? extends IRep> c) {
		// The comparator decides both iteration order and equality: add and contains treat two
		// reps that it ranks equal as the same element.
		SortedSet<IRep> result = new TreeSet<IRep>(RepComparator.getInstance());

		if(c != null) {
			result.addAll(c);
		}
		
		return result;
	}
	
	/**
	 * Views pass on the root rather than themselves, so views of views all point to the top set.
	 */
	protected RepSet getSubsetParent() {
		return (parent == null) ? this : parent;
	}


	protected void elementAdded(IRep r) {
		// NOP
	}


	protected void elementRemoved(IRep r) {
		// NOP
	}


	// java.util.Set methods
	@Override
	public boolean add(IRep o) {
		if(!backing.add(o)) {
			return false;
		}

		elementAdded(o);
		return true;
	}

	
	@Override
	public boolean contains(Object o) {
		return backing.contains(o);
	}

	
	@Override
	public boolean remove(Object o) {
		if(!backing.remove(o)) {
			return false;
		}

		elementRemoved((IRep) o);
		return true;
	}

	
	@Override
	public int size() {
		return backing.size();
	}

	
	@Override
	public Iterator<IRep> iterator() {
		return new RepresentationSetIterator();
	}

	
	public IRepSet subSet(IRep fromElement, IRep toElement) {
		return createSubset(getSubsetParent(), backing.subSet(fromElement, toElement), fromElement, toElement);
	}

	
	/**
	 * On a view with a lower bound, the head is cut as subSet(fromRep, toElement) so the recorded
	 * bounds stay complete; for example, tailSet(B) followed by headSet(E) records bounds B and E.
	 */
	public IRepSet headSet(IRep toElement) {
		if(fromRep != null) {
			return createSubset(getSubsetParent(), backing.subSet(fromRep, toElement), fromRep, toElement);
		} else {
			return createSubset(getSubsetParent(), backing.headSet(toElement), null, toElement);
		}
	}

	
	public IRepSet tailSet(IRep fromElement) {
		// Mirror of headSet: a recorded upper bound is kept by cutting subSet(fromElement, toRep).
		if(toRep != null) {
			return createSubset(getSubsetParent(), backing.subSet(fromElement, toRep), fromElement, toRep);
		} else {
			return createSubset(getSubsetParent(), backing.tailSet(fromElement), fromElement, null);
		}
	}

	
	/**
	 * Factory for range views; subclasses override it to return views of their own type.
	 */
	protected RepSet createSubset(RepSet parent, SortedSet<IRep> backing, IRep fromRep, IRep toRep) {
		return new RepSet(parent, backing, fromRep, toRep);
	}

	
	public Comparator<? super IRep> comparator() {
		return backing.comparator();
	}

	
	public IRep first() {
		return backing.first();
	}

	
	public IRep last() {
		return backing.last();
	}

	
	// IRepSet methods
	public Object getAdapter(Class adapter) {
		return null;
	}


	/**
	 * Support is plain membership under the comparator.
	 */
	public boolean supports(IRep rep) {
		return contains(rep);
	}


	public boolean supportsAll(Collection<? extends IRep> reps) {
		return containsAll(reps);
	}


	public Iterator<IRep> repIterator() {
		return iterator();
	}


	public int repSize() {
		return size();
	}


	public IRepSet getSupported() {
		return new RepSet(this);
	}


	public boolean addSupport(IRep rep) {
		return add(rep);
	}


	/**
	 * An IRepSet argument is iterated as is, while any other collection is first copied into a
	 * RepSet so its reps are added in comparator order. The non-short-circuit | is not needed,
	 * since addSupport sits on the right and runs on every pass either way; the result is true if
	 * any add changed the set.
	 */
	public boolean addAllSupport(Collection<? extends IRep> reps) {
		SortedSet<IRep> toAdd = (reps instanceof IRepSet) ?
				(IRepSet) reps : new RepSet(reps);

		boolean changed = false;
		for(IRep rep : toAdd) {
			changed = changed | addSupport(rep);
		}
		return changed;
	}


	public boolean removeSupport(IRep rep) {
		return remove(rep);
	}


	public boolean removeAllSupport(Collection<? extends IRep> reps) {
		// Reps are removed in the reverse of the comparator order, last-ranked first, through
		// removeSupport so that each removal fires the hook.
		SortedSet<IRep> toRemove = new TreeSet<IRep>(RepComparator.getReverseInstance());
		toRemove.addAll(reps);
		
		boolean changed = false;
		for(IRep rep : toRemove) {
			changed = changed | removeSupport(rep);
		}
		return changed;
	}


	// IStoryElement methods
	public final int getImplementationCode() {
		// final so subclasses report the same
		return IStoryElement.CODE_IRepresentationSet;
	}


	public final String getImplementationName() {
		return IStoryElement.NAME_IRepresentationSet;
	}


	public final String getSerializedData() {
		return null;
	}
	

	/**
	 * Returns a read-only view over the given set; later changes to that set show through the
	 * view.
	 */
	public static IRepSet unmodifiableSet(IRepSet set) {
		return new UnmodifiableRepSet(set);
	}

}
