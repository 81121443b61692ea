/*
 * Keeps one representation's descriptions in a position-ordered set, with a map from id to
 * description on top of it. Add, remove and the iterator's remove keep that map in step with the
 * set. Range views made through createSubset are DescSets over the same parent and reuse its map,
 * so an id lookup on a view checks membership before answering.
 */
package edu.mit.story.core.desc;

import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

/**
 * The descriptions of one representation, ordered by {@link DescComparator}. Its views are
 * description sets too, and share the index by id of the set they are made from.
 */
public class DescSet extends HasPositionSet<IDesc> implements IDescSet {

	private final IRep rep;

	/**
	 * The descriptions of the kernel set by id.
	 */
	private final Map<Long, IDesc> ids;

	public DescSet(IRep rep) {
		super();
		this.rep = rep;
		// A new top-level set starts its own index; only views share one.
		this.ids = new HashMap<Long, IDesc>();
	}

	/**
	 * A copy of the given set.
	 */
	public DescSet(IDescSet descs) {
		this(descs.getRep());
		addAll(descs);
	}

	/**
	 * A set of the given description.
	 */
	public DescSet(IDesc desc) {
		this(desc.getRep());
		add(desc);
	}

	protected DescSet(DescSet parent, IHasPosition fromPos, IHasPosition toPos, int from, int to, boolean open) {
		super(parent, fromPos, toPos, from, to, open);
		this.rep = parent.rep;
		// The view reuses the parent's map instead of building one, so the map also holds ids
		// outside the view's range.
		this.ids = parent.ids;
	}

	public IRep getRep() {
		return rep;
	}

	public IDesc getDescription(long id) {
		IDesc desc = ids.get(id);
		// The shared index can hold descriptions outside this view, so contains limits the answer
		// to actual members.
		return desc != null && contains(desc) ? desc : null;
	}

	@Override
	public boolean add(IDesc desc) {
		// The description is indexed only after the set accepts it, so a rejected duplicate leaves
		// the map untouched.
		if (!super.add(desc))
			return false;
		ids.put(desc.getID(), desc);
		return true;
	}

	/**
	 * Adds the descriptions one by one, so that each is indexed.
	 */
	@Override
	public boolean addAll(Collection<? extends IDesc> c) {
		boolean changed = false;
		// Uses |= rather than ||, so every element is still added after a change has been seen.
		for (IDesc desc : c)
			changed |= add(desc);
		return changed;
	}

	@Override
	public boolean remove(Object o) {
		if (!super.remove(o))
			return false;
		ids.remove(((IDesc) o).getID());
		return true;
	}

	@Override
	public Iterator<IDesc> iterator() {
		return new HasPositionSetIterator() {

			// Holds the element last returned by next, so remove can drop its id after the
			// underlying removal.
			IDesc last;

			@Override
			public IDesc next() {
				return last = super.next();
			}

			@Override
			public void remove() {
				super.remove();
				ids.remove(last.getID());
			}
		};
	}

	@Override
	public Comparator<IHasPosition> comparator() {
		return DescComparator.getInstance();
	}

	@Override
	protected HasPositionSet<IDesc> createSubset(HasPositionSet<IDesc> parent, IHasPosition fromElement, IHasPosition toElement, int fromOffset, int toOffset, boolean open) {
		// Views are built as DescSets, so they keep the representation and the shared index.
		return new DescSet((DescSet) parent, fromElement, toElement, fromOffset, toOffset, open);
	}

	@Override
	public IDescSet subSet(IDesc fromElement, IDesc toElement) {
		// The cast holds because createSubset makes every view a DescSet.
		return (IDescSet) super.subSet(fromElement, toElement);
	}

	@Override
	public IDescSet headSet(IDesc toElement) {
		return (IDescSet) super.headSet(toElement);
	}

	@Override
	public IDescSet tailSet(IDesc fromElement) {
		return (IDescSet) super.tailSet(fromElement);
	}

	@Override
	public IDescSet headSet(int offset, int length) {
		return (IDescSet) super.headSet(offset, length);
	}

	@Override
	public IDescSet tailSet(int offset, int length) {
		return (IDescSet) super.tailSet(offset, length);
	}

	@Override
	public IDescSet closedSet(IHasPosition range) {
		// an empty set as the range (no tokens selected) covers no characters
		if (range instanceof IDescSet && ((IDescSet) range).isEmpty())
			return new DescSet(getRep());
		return (IDescSet) super.closedSet(range);
	}

	@Override
	public IDescSet openSet(IHasPosition range) {
		return (IDescSet) super.openSet(range);
	}

	@Override
	public IDescSet matchSet(IHasPosition position) {
		return (IDescSet) super.matchSet(position);
	}

	public int getImplementationCode() {
		return CODE_IDescriptionSet;
	}

	public String getImplementationName() {
		return NAME_IDescriptionSet;
	}

	public String getSerializedData() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
