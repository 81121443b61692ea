package edu.mit.story.core.position;

import edu.mit.story.core.util.Debug;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An instance of this class holds a collection of <code>IHasPosition</code> elements, grouped by
 * their left offsets and sorted within each group.
 * <p>
 * A set created without a parent is a kernel set.  Subsets created from a kernel set share its
 * offset map, so several RegionSets may manage the same elements with different restrictions.
 * </p>
 * <p>
 * Instances of this class are responsible for imposing bounds (fromPos, toPos) and an offset range
 * (fromOffset, toOffset) on their elements.  Elements which fall outside the range and bounds are
 * rejected by the set.
 * </p>
 */
public class HasPositionSet<T extends IHasPosition> extends AbstractSet<T> implements IHasPositionSet<T> {

    private static final long serialVersionUID = -6675830020707391303L;

    /**
     * The kernel set this set is a subview of.  If this is
     * null, then the RegionSet is a kernel set.
     */
    protected final HasPositionSet<T> parent;

    /**
     * When true, elements must overlap the open offset range (fromOffset, toOffset); elements
     * spanning exactly the range, or of zero length at either end of it, are accepted too.
     * <p>
     * When false, elements must touch or overlap the closed offset range [fromOffset, toOffset].
     */
    protected final boolean openRange;

    /**
     * The left end of the offset range this set is allowed to represent.  See openRange to
     * interpret this value.
     */
    protected final int fromOffset;

    /**
     * The right end of the offset range this set is allowed to represent.  See openRange to
     * interpret this value.
     **/
    protected final int toOffset;

    /**
     * Inclusive lower bound on the elements of this set.  If null, no left restriction is defined.
     */
    protected final IHasPosition fromPos;

    /**
     * Exclusive upper bound on the elements of this set.  If null, no right restriction is defined.
     */
    protected final IHasPosition toPos;

    /**
     * Map of offsets to elements.
     */
    protected final SortedMap<Integer, SortedSet<T>> offsetMap;

    /**
     * This iterator iterates over the sets of elements sharing a left offset, and
     * delivers the members of each of them in order as well.  This iteration order lets
     * the elements be delivered in increasing order.
     */
    protected class HasPositionSetIterator implements Iterator<T> {

        int total;

        /**
         * Tracks the number of items delivered to the caller.  When the number is equal to the
         * total, hasNext() returns false.
         */
        int delivered = 0;

        /**
         * This is used to iterate over the elements of the current offset set.
         */
        protected Iterator<T> currentItr = null;

        /**
         * This iterates over the offset sets.
         */
        protected Iterator<SortedSet<T>> mainItr;

        protected HasPositionSetIterator() {
            // The element count is fixed here, when the iterator is created; hasNext() compares
            // against it rather than asking the offset iterator.
            mainItr = offsetIterator();
            total = size();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            if (delivered < total)
                return true;
            else
                return false;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public T next() {
            // The offset iterator never yields an empty group, so a freshly loaded group iterator
            // always has at least one element.
            if (currentItr == null)
                loadNextIterator();
            else if (!currentItr.hasNext()) {
                loadNextIterator();
            }
            // Still null only when no group could be loaded, i.e. the set had no groups left to
            // deliver.
            if (currentItr == null)
                throw new NoSuchElementException();

            delivered++;
            return currentItr.next();
        }

        /**
         * Gets the next offset set to be delivered during this iteration.  This
         * set will then be iterated over and its elements will be delivered by successive calls
         * to next().
         */
        protected void loadNextIterator() {
            if (mainItr.hasNext())
                currentItr = mainItr.next().iterator();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // Removal goes through the current group's own iterator, so the element leaves the map
            // shared with the kernel set. A group emptied this way stays in the map as a key, and
            // later iterations skip it.
            if (currentItr == null)
                throw new IllegalStateException("next() not yet called");
            else
                currentItr.remove();
        }
    }

    /**
     * See RegionSet#offsetIterator() for details.
     * <p>
     * NOTE: implementors of subclasses which use a different map implementation should
     * provide an equivalent iterator
     * </p>
     */
    @SuppressWarnings("unchecked")
    protected class OffsetIterator implements Iterator<SortedSet<T>> {

        Iterator<Map.Entry<Integer, SortedSet<T>>> sortedSetItr;

        /**
         * Holds -1 once the groups are exhausted; getOffset() passes this value on for an empty
         * set.
         */
        int nextOffset = -1;

        SortedSet<T> next = null;

        protected OffsetIterator() {
            if (parent == null) {
                sortedSetItr = offsetMap.entrySet().iterator();
            } else {
                // subMap and headMap exclude their upper key, so adding 1 keeps the group keyed at
                // toOffset. For example, toOffset 10 gives an exclusive bound of 11. Kernel sets
                // use Integer.MAX_VALUE - 1 for toOffset, so this addition cannot overflow.
                int toInt = toPos != null ? Math.min(toPos.getOffset() + 1, toOffset + 1) : toOffset + 1;
                // The lowest key comes from fromPos, not fromOffset, because an element that
                // starts left of fromOffset can still reach into the range.
                if (fromPos != null)
                    sortedSetItr = offsetMap.subMap(fromPos.getOffset(), toInt).entrySet().iterator();
                else
                    sortedSetItr = offsetMap.headMap(toInt).entrySet().iterator();
            }
            loadNext();
        }

        protected void loadNext() {
            next = null;
            nextOffset = -1;

            // A kernel set has no range or bounds, so the only filtering is skipping empty groups.
            if (parent == null) {

                Map.Entry<Integer, SortedSet<T>> entry;

                do {
                    if (!sortedSetItr.hasNext())
                        return;
                    entry = sortedSetItr.next();
                } while (entry.getValue().isEmpty());

                next = entry.getValue();
                nextOffset = entry.getKey();

            } else {

                while (sortedSetItr.hasNext()) {

                    Map.Entry<Integer, SortedSet<T>> entry
                            = sortedSetItr.next();

                    if (entry.getValue().isEmpty())
                        continue;

                    // In an open range, the group that starts exactly at toOffset is handled
                    // separately. From that group, only positions ordered before (toOffset, 1) are
                    // kept.
                    if (toOffset == entry.getKey() && openRange == true) {

                        IHasPosition toPosActual = new SimplePosition(toOffset, 1);

                        if (toPos != null)
                            toPosActual = PositionUtils.min(comparator(), toPosActual, toPos);

                        // Keys arrive in increasing order, so once this last group yields nothing,
                        // no later group can. The method ends here instead of continuing.
                        if (comparator().compare(toPosActual, entry.getValue().first()) <= 0)
                            return;
                        else {
                            next = entry.getValue().headSet((T) toPosActual);
                            nextOffset = entry.getKey();
                            return;
                        }
                    } else {
                        // This is the least length an element starting at this key needs in order
                        // to reach fromOffset. For key 3 and fromOffset 7, a closed range needs
                        // length 4 (right offset 7 touches), while an open range needs 5 (right
                        // offset 8 overlaps). Keys at or past fromOffset get a negative value,
                        // which is clamped to 0.
                        int fromLength = fromOffset - entry.getKey()
                                + (openRange && entry.getKey() < fromOffset ? 1 : 0);
                        IHasPosition fromPosActual = new SimplePosition(entry.getKey(), Math.max(0, fromLength));

                        // Of the two lower limits, the range-derived one and fromPos, the greater
                        // wins.
                        if (fromPos != null)
                            fromPosActual = PositionUtils.max(comparator(), fromPosActual, fromPos);
                        // The whole group lies below the lower limit, so it is skipped without
                        // creating a view.
                        if (comparator().compare(entry.getValue().last(), fromPosActual) < 0)
                            continue;
                        else if (toPos != null && (comparator().compare(fromPosActual, toPos) >= 0 ||
                                (comparator().compare(toPos, entry.getValue().first()) <= 0)))
                            continue;
                        else {
                            // toPos is exclusive here, matching isWithinBounds(). The group is
                            // delivered as a live view of the kernel set, not as a copy.
                            if (toPos != null)
                                next = entry.getValue().subSet((T) fromPosActual, (T) toPos);
                            else
                                next = entry.getValue().tailSet((T) fromPosActual);

                            nextOffset = entry.getKey();
                            return;
                        }
                    }
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            if (next != null)
                return true;
            else
                return false;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public SortedSet<T> next() {
            // The iterator works one group ahead: it returns the group loaded earlier, then loads
            // the next, so hasNext() is just a null check.
            SortedSet<T> result = next;
            loadNext();
            return result;
        }

        /**
         * Gets the left offset of the elements in the offset set that will be delivered
         * when next() is called.
         *
         * @return int
         */
        public int nextOffset() {
            return nextOffset;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Constructs a new kernel set.
     */
    public HasPositionSet() {
        parent = null;
        offsetMap = createOffsetMap(null);
        fromPos = null;
        toPos = null;
        fromOffset = 0;
        // Integer.MAX_VALUE - 1 rather than MAX_VALUE, so that toOffset + 1 in OffsetIterator
        // stays positive.
        toOffset = Integer.MAX_VALUE - 1;
        openRange = false;
    }

    /**
     * Constructs a new kernel set.
     *
     * @param c The starting collection of items which will be added to the set.  Cannot be null.
     */
    public HasPositionSet(Collection<? extends T> c) {
        if (c == null)
            throw new NullPointerException();
        parent = null;
        offsetMap = createOffsetMap(c);
        fromPos = null;
        toPos = null;
        fromOffset = 0;
        toOffset = Integer.MAX_VALUE - 1;
        openRange = false;
    }

    /**
     * Used internally to construct offset sets and subsets.
     * <p>
     * If parent is set, then this constructor will result in a subset being created.
     * </p>
     * <p>
     * The fromPos and toPos can be null, indicating the absence
     * of a restriction in the left and right direction
     * </p>
     */
    protected HasPositionSet(HasPositionSet<T> parent, IHasPosition fromPos, IHasPosition toPos, int from, int to, boolean open) {
        this.parent = parent;
        // A subset owns no storage of its own. Adding to or removing from it changes the parent's
        // map, and every other view of that map sees the change.
        this.offsetMap = parent == null ? createOffsetMap(null) : parent.offsetMap;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.fromOffset = from;
        this.toOffset = to;

        this.openRange = open;

        // This check runs after all fields are assigned. A range that PositionUtils.definesNullSet
        // reports as null is rejected here, so it cannot exist as a view.
        if (PositionUtils.definesNullSet(fromPos, toPos, from, to))
            throw new IllegalArgumentException("the range of the of set is null");
    }

    /**
     * An internal method for acquiring the parent of a subset.
     * If this set is a kernel set, the same set is returned.
     *
     * @return RegionSet
     */
    protected HasPositionSet<T> getSubsetParent() {
        return parent != null ? parent : this;
    }

    /**
     * Check if the given object is considered to be 'in range' by this set.
     *
     * @param p The element to check.
     * @return true if the object is considered to be in range, false otherwise.
     */
    protected boolean isValid(IHasPosition p) {

        if (p == null)
            return false;

        // A kernel set accepts any non-null element.
        if (parent == null)
            return true;

        return isWithinBounds(p) & isWithinRange(p);
    }

    /**
     * See isValid for details.  This method only checks if the position lies within the bounds
     * fromPos (inclusive) and toPos (exclusive).
     *
     * @param p The element to check.
     * @return boolean
     */
    protected boolean isWithinBounds(IHasPosition p) {

        if (p == null)
            return false;

        if (fromPos != null) {
            if (comparator().compare(fromPos, p) > 0)
                return false;
        }

        if (toPos != null) {
            if (comparator().compare(p, toPos) >= 0)
                return false;
        }

        return true;
    }

    /**
     * This method only checks if the position overlaps the offset range fromOffset
     * and toOffset.  See openRange for how the range is interpreted.
     *
     * @param p The element to check.
     * @return boolean
     */
    protected boolean isWithinRange(IHasPosition p) {

        if (p == null)
            return false;

        if (openRange) {

            boolean spansEntireRange = false;
            // Example for the open range (5, 10): [3, 5) ends at 5 and is rejected; a zero-length
            // position at 5 or at 10 is accepted; [10, 12) is rejected; [4, 6) is accepted.
            spansEntireRange = (p.getOffset() == fromOffset) & (p.getRightOffset() == toOffset);

            if (spansEntireRange) {

                return true;

            } else if (p.getLength() == 0 && (p.getOffset() == fromOffset || p.getRightOffset() == toOffset)){

                return true;

            } else if (p.getRightOffset() <= fromOffset) {

                return false;

            } else if (toOffset <= p.getOffset()) {

                return false;

            } else {

                return true;
            }

        } else {

            // Touching counts as overlap here. For the closed range [5, 10], both [3, 5) and [10,
            // 12) are accepted.
            return (fromOffset <= p.getRightOffset()) & (p.getOffset() <= toOffset);
        }
    }

    /**
     * Returns true if the given collection is a subset of the same kernel set whose range and
     * bounds lie within those of this set.
     *
     * @param c The collection to compare.
     * @return boolean
     */
    protected boolean isSubview(Collection<? extends T> c) {

        if (!(c instanceof HasPositionSet))
            return false;

        else {

            HasPositionSet<?> ps = (HasPositionSet<?>) c;

            // ps.parent is null for a kernel set, while getSubsetParent() never returns null. A
            // kernel set is therefore never a subview of anything.
            if (getSubsetParent() != ps.parent)
                return false;

            if (fromOffset > ps.fromOffset)
                return false;

            if (fromOffset == ps.fromOffset && openRange & ps.openRange != true)
                return false;

            if (toOffset < ps.toOffset)
                return false;

            if (toOffset == ps.toOffset && openRange & ps.openRange != true)
                return false;

            if (fromPos != null) {

                if (ps.fromPos == null)
                    return false;

                if (comparator().compare(fromPos, ps.fromPos) > 0)
                    return false;
            }

            if (toPos != null) {

                if (ps.toPos == null)
                    return false;

                if (comparator().compare(toPos, ps.toPos) < 0)
                    return false;
            }

            return true;
        }
    }

    /**
     * This utility method will build and throw a descriptive exception describing the
     * state of the set as well as what value will be accepted by the set.
     *
     * @param p The position which caused the exception to be thrown.
     */
    protected void throwException(IHasPosition p) {

        StringBuffer sb = new StringBuffer();
        sb.append("The argument is out of range for this set: the argument ");

        if (p != null) {
            sb.append(PositionUtils.toString(p));
            sb.append(" ");
        }

        int length = sb.length();

        if ((fromPos != null) & (toPos != null)) {
            sb.append("must fall between the left-closed range {from=");
            sb.append(PositionUtils.toString(fromPos));
            sb.append(", to=");
            sb.append(PositionUtils.toString(toPos));
            sb.append("}");

        } else if (fromPos != null) {
            sb.append("must be greater than or equal to ");
            sb.append(PositionUtils.toString(fromPos));

        } else if (toPos != null) {
            sb.append("must be strictly less than ");
            sb.append(PositionUtils.toString(toPos));
        }

        if (sb.length() > length)
            sb.append("; and it");

        sb.append(" must overlap the ");

        sb.append(openRange ? "open" : "closed");

        sb.append(" index range=[" + fromOffset + "," + toOffset + "]");

        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Returns the offset of the leftmost element in the set, or -1 if the set is empty.
     */
    public int getOffset() {
        // Only the first non-empty group is needed. For an empty set this yields -1.
        return new OffsetIterator().nextOffset();
    }

    /**
     * Returns the distance from the leftmost offset to the rightmost right offset of the
     * elements in the set, or -1 if the set is empty.
     *
     * @return int
     */
    public int getLength() {

        int left = -1;
        int right = -1;

        OffsetIterator itr = new OffsetIterator();

        while (itr.hasNext()) {

            if (left == -1)
                left = itr.nextOffset();

            // Within each group, the last element is taken as its rightmost one. For groups at 2
            // (last right offset 9) and at 5 (last right offset 7), the length is 9 - 2 = 7.
            int nextRight = itr.next().last().getRightOffset();

            if (right < nextRight)
                right = nextRight;
        }

        return (left != -1) & (right != -1) ? right - left : -1;
    }

    /**
     * Returns the largest right offset of the elements in the set, or -1 if the set is empty.
     *
     * @return int
     */
    public int getRightOffset() {

        int right = -1;

        {
            OffsetIterator itr = new OffsetIterator();
            while (itr.hasNext()) {
                SortedSet<T> n = itr.next();
                if (n.isEmpty()) {
                    Debug.out("Got here");
                }
            }
        }

        // The result is the greatest right offset among the last elements of the groups, or -1
        // when there are no groups.
        OffsetIterator itr = new OffsetIterator();

        while (itr.hasNext()) {

            int nextRight = itr.next().last().getRightOffset();

            if (right < nextRight)
                right = nextRight;
        }

        return right;
    }

    /**
     * Adds an element to the set.
     */
    public boolean add(T p) {

        // throwException() always throws, so p is valid and non-null below.
        if (!isValid(p))
            throwException(p);

        // Groups are created lazily, one per distinct left offset.
        SortedSet<T> subset = offsetMap.get(p.getOffset());

        if (subset == null) {
            subset = createOffsetSet(null);
            offsetMap.put(p.getOffset(), subset);
        }

        return subset.add(p);
    }

    /**
     * Adds a collection of elements to the set.  If the collection is a RegionSet, the
     * <code>addAll</code> will work in an optimized manner.
     *
     * @return <code>true</code> if the set was modified by the addition, otherwise <code>false</code>.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {

        if (c.isEmpty())
            return false;

        // If this is not a position set, or a view that shares a larger map, try the generic
        // approach, which keeps to the view's bounds
        if (!(c instanceof HasPositionSet) || ((HasPositionSet<?>) c).parent != null)
            return super.addAll(c);

        // A subview shares this set's map and lies inside its range and bounds, so every element
        // it has is already here.
        if (isSubview(c))
            return false;
        else {
            boolean changed = false;
            // Groups are added one at a time. If a later group holds an invalid element, the
            // exception leaves the groups added before it in place.
            for (Map.Entry<Integer, SortedSet<T>> entry : ((HasPositionSet<T>) c).offsetMap.entrySet()) {
                changed |= addUniformOffsetCollection(entry.getKey(), entry.getValue());
            }
            return changed;
        }
    }

    /**
     * This method will insert all elements of the given collection in the internal map whose key is set to
     * the given offset.  It is expected that the values within the collection are in order and all at the
     * given offset.
     * <p>
     * This method will not do anything if offset < 0, or the collection is null or empty.  It throws
     * an IllegalArgumentException if one of the elements is considered out of bounds.
     *
     * @param offset The key which to use to add the elements to the internal map.
     * @param c      A collection of IHasPosition objects.
     */
    protected boolean addUniformOffsetCollection(int offset, Collection<T> c) {

        if ((offset < 0) | (c == null))
            return false;

        if (c.isEmpty())
            return false;

        // The whole group is validated before anything is inserted, so a failing group adds
        // nothing. The elements are not checked against the offset key.
        for (T p : c) {
            if (!isValid(p))
                throwException(p);
        }

        SortedSet<T> subset = offsetMap.get(offset);

        if (subset == null) {
            subset = createOffsetSet(null);
            offsetMap.put(offset, subset);
        }

        return subset.addAll(c);
    }

    public boolean contains(Object o) {

        if (!(o instanceof IHasPosition))
            return false;

        IHasPosition p = (IHasPosition) o;

        // An element that exists in the shared map but lies outside this view's range or bounds is
        // reported as absent.
        if (!isValid(p))
            return false;

        SortedSet<T> subset = offsetMap.get(p.getOffset());

        if (subset == null)
            return false;

        return subset.contains(p);
    }

    /**
     * Returns an iterator over the elements in this set.  The elements are returned
     * in order, sorted by the left offsets.
     * <p>
     * The number of elements delivered is fixed when the iterator is created.
     * <b>NEVER</b> alter the elements of this set, except through the iterator, when iterating
     * over the set.  Doing so may result in unexpected behavior.
     */
    public Iterator<T> iterator() {
        return new HasPositionSetIterator();
    }

    /**
     * This method returns an iterator over the sets of elements of this set that share a
     * left offset, in increasing order of that offset.  Empty sets are skipped.
     * <p>
     * The methods of this class use this method to deliver their results.  The
     * HasPositionSetIterator uses this method to deliver its elements.
     *
     * @return Iterator<SortedSet<T>>
     */
    protected Iterator<SortedSet<T>> offsetIterator() {
        return new OffsetIterator();
    }

    /**
     * Every group set and every bound comparison in this class uses this single comparator.
     */
    public Comparator<IHasPosition> comparator() {
        return PositionComparator.getInstance();
    }

    /**
     * Removes the given element from the set. If the element is not a position, or the position
     * falls outside the bounds of the set, this method will return false.
     */
    @Override
    public boolean remove(Object o) {

        if (o == null)
            return false;

        if (!(o instanceof IHasPosition))
            return false;

        IHasPosition p = (IHasPosition) o;

        if (!isValid(p))
            return false;

        int offset = p.getOffset();

        SortedSet<T> subset = offsetMap.get(offset);

        if (subset == null)
            return false;

        // An emptied group is left in the map as a key; the iterators and last() skip over it.
        return subset.remove(p);
    }

    /**
     * Returns the number of items in the set.  The count is performed by summing the sizes
     * of the items with the same left-offset
     *
     * @return The size of the set.
     */
    @Override
    public int size() {

        int result = 0;

        // The size is recomputed by walking the groups on every call. It is not cached, and
        // iterator() calls it once.
        Iterator<SortedSet<T>> i = offsetIterator();

        while (i.hasNext()) {
            result += i.next().size();
        }

        return result;
    }

    /**
     * See SortedSet#first
     */
    public T first() {

        Iterator<SortedSet<T>> subsetItr = offsetIterator();

        if (subsetItr.hasNext())
            return subsetItr.next().first();
        else
            throw new NoSuchElementException();
    }

    /**
     * See SortedSet#last
     */
    public T last() {

        //If this is a kernel set, return the last element of the
        //non-empty subset held by the largest offset.
        if (parent == null) {
            SortedMap<Integer, SortedSet<T>> map = offsetMap;

            // This steps back through the keys with headMap, passing over empty groups until a
            // non-empty one is found.
            while (!map.isEmpty()) {
                Integer key = map.lastKey();
                SortedSet<T> lastSet = map.get(key);
                if (lastSet != null && !lastSet.isEmpty())
                    return lastSet.last();
                map = map.headMap(key);
            }

            throw new NoSuchElementException();

        } else {
            SortedSet<T> last = null;

            Iterator<SortedSet<T>> subsetItr = offsetIterator();

            while (subsetItr.hasNext()) {
                last = subsetItr.next();
            }

            if (last == null)
                throw new NoSuchElementException();
            else
                return last.last();
        }
    }

    /**
     * Subclass will override this method if it wants to install a different
     * Set interface whenever an offset set is needed.
     * <p>
     * If the argument is not null, then its elements will be added to the set.
     *
     * @param c The elements to add, or null.
     * @return SortedSet<T>
     */
    protected SortedSet<T> createOffsetSet(Collection<? extends T> c) {
        SortedSet<T> result = new TreeSet<>(comparator());
        if (c != null) {
            result.addAll(c);
        }
        return result;
    }

    /**
     * Subclass will override this method if it wants to install a different
     * Map interface whenever an offset mapping or map is needed.
     * <p>
     * See createOffsetSet(Collection).
     * <p>
     * If the argument c is not null and not empty, then its elements will be added to the map,
     * by way of a temporary kernel set.
     *
     * @param c The elements to add, or null.
     * @return SortedMap<Integer, SortedSet<T>>
     */
    protected SortedMap<Integer, SortedSet<T>> createOffsetMap(Collection<? extends T> c) {
        if (c == null || c.isEmpty()) {
            return new TreeMap<Integer, SortedSet<T>>();
        } else {
            // The temporary kernel set goes through createSubset and addAll, so overrides of
            // createSubset and createOffsetSet shape the map. This method runs from the
            // constructors, before any subclass fields are set.
            HasPositionSet<T> result = createSubset(null, null, null, 0, Integer.MAX_VALUE - 1, false);
            result.addAll(c);
            return result.offsetMap;
        }
    }

    protected HasPositionSet<T> createSubset(HasPositionSet<T> parent, IHasPosition fromElement, IHasPosition toElement, int fromOffset, int toOffset, boolean open) {
        return new HasPositionSet<T>(parent, fromElement, toElement, fromOffset, toOffset, open);
    }

    /**
     * This method returns a view of this set bounded by {fromElement,toElement}, keeping this
     * set's offset range, with open set to false.
     */
    public IHasPositionSet<T> subSet(T fromElement, T toElement) {

        //Make restricted position copies
        IHasPosition from = fromElement == null ? null : new SimplePosition(fromElement);
        // Copying the positions means later changes to the arguments cannot move this view's
        // bounds.
        IHasPosition to = toElement == null ? null : new SimplePosition(toElement);

        if (!isWithinBounds(from))
            throwException(from);

        if (!isWithinBounds(to))
            throwException(to);

        // The new view is always attached to the kernel set, never to this view, so views do not
        // nest.
        return createSubset(getSubsetParent(), from, to, fromOffset, toOffset, false);
    }

    /**
     * This method returns a view of this set bounded by {fromPos,toElement}, keeping this
     * set's offset range, with open set to false.
     */
    public IHasPositionSet<T> headSet(T toElement) {

        //Make restricted position copy
        IHasPosition to = new SimplePosition(toElement);

        if (!isWithinBounds(to)) {
            throwException(toElement);
        }

        return createSubset(getSubsetParent(), fromPos, to, fromOffset, toOffset, false);
    }

    /**
     * This method returns a view of this set bounded by {fromElement,toPos}, keeping this
     * set's offset range, with open set to false.
     */
    public IHasPositionSet<T> tailSet(T fromElement) {
        //Make restricted position copies
        IHasPosition from = new SimplePosition(fromElement);

        if (!isWithinBounds(from))
            throwException(from);

        return createSubset(getSubsetParent(), from, toPos, fromOffset, toOffset, false);
    }

    /**
     * This method returns a view of this set bounded by fromPos and the position {offset,length},
     * keeping this set's offset range, with open set to false.
     */
    public IHasPositionSet<T> headSet(int offset, int length) {

        //Make restricted position copies
        IHasPosition to = new SimplePosition(offset, length);

        if (!isWithinBounds(to))
            throwException(to);

        return createSubset(getSubsetParent(), fromPos, to, fromOffset, toOffset, false);
    }

    /**
     * This method returns a view of this set bounded by the position {offset,length} and toPos,
     * keeping this set's offset range, with open set to false.
     */
    public IHasPositionSet<T> tailSet(int offset, int length) {
        //Make restricted position copies
        IHasPosition from = new SimplePosition(offset, length);

        if (!isWithinBounds(from))
            throwException(from);

        return createSubset(getSubsetParent(), from, toPos, fromOffset, toOffset, false);
    }

    /**
     * This method returns a view of this set, {fromPos,toPos}, whose closed offset range is
     * the part of the given range that lies between fromOffset and toOffset.
     */
    public IHasPositionSet<T> closedSet(IHasPosition range) {

        if (!isWithinBounds(range) || !isWithinRange(range))
            throwException(range);

        // The new range is the overlap of this set's range with the argument. For this range [0,
        // 100] and an argument spanning 20 to 30, the result is [20, 30].
        return createSubset(getSubsetParent(), fromPos, toPos, Math.max(fromOffset, range.getOffset()),
                Math.min(toOffset, range.getRightOffset()), false);
    }

    /**
     * This method returns a view of this set bounded by the given position and the position with
     * the same offset and a length one greater, keeping this set's offset range, with open set to false.
     */
    public IHasPositionSet<T> matchSet(IHasPosition position) {
        IHasPosition from = new SimplePosition(position);
        // For a position (4, 2), the bounds are (4, 2) inclusive and (4, 3) exclusive.
        IHasPosition to = new SimplePosition(position.getOffset(), position.getLength() + 1);

        if (!isWithinBounds(from) || !isWithinBounds(to) || !isWithinRange(position))
            throwException(position);

        return createSubset(getSubsetParent(), from, to, fromOffset, toOffset, false);
    }

    /**
     * This method returns a view of this set, {fromPos,toPos}, whose open offset range is
     * the part of the given range that lies between fromOffset and toOffset.
     */
    public IHasPositionSet<T> openSet(IHasPosition range) {
        if (!isWithinBounds(range) || !isWithinRange(range))
            throwException(range);

        // The range is clipped the same way as in closedSet(), but the new view interprets it as
        // open.
        return createSubset(getSubsetParent(), fromPos, toPos, Math.max(fromOffset, range.getOffset()),
                Math.min(toOffset, range.getRightOffset()), true);
    }
}
