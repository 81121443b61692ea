/*
 * Turns a DescSet into one that refuses changes after it is built. Add, addAll and remove throw
 * UnsupportedOperationException, the iterator is wrapped in an ImmutableIterator, and createSubset
 * makes every view an instance of this class.
 */
package edu.mit.story.core.desc;

import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.ImmutableIterator;

import java.util.Collection;
import java.util.Iterator;

/**
 * A description set that cannot be changed once made, nor through its views.
 */
public class ImmutableDescSet extends DescSet {

	public ImmutableDescSet(IRep rep, Collection<? extends IDesc> descs) {
		super(rep);
		for (IDesc desc : descs)
			super.add(desc);
	}

	protected ImmutableDescSet(DescSet parent, IHasPosition fromPos, IHasPosition toPos, int from, int to, boolean open) {
		super(parent, fromPos, toPos, from, to, open);
	}

	@Override
	public boolean add(IDesc desc) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends IDesc> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<IDesc> iterator() {
		return new ImmutableIterator<IDesc>(super.iterator());
	}

	@Override
	protected HasPositionSet<IDesc> createSubset(HasPositionSet<IDesc> parent, IHasPosition fromElement, IHasPosition toElement, int fromOffset, int toOffset, boolean open) {
		// Views made here inherit the throwing overrides.
		return new ImmutableDescSet((DescSet) parent, fromElement, toElement, fromOffset, toOffset, open);
	}
}
