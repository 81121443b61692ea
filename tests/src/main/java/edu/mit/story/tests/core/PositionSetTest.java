/*
 * Exercises the position views of HasPositionSet over three spans with gaps between them. It also
 * checks that a DescSet keeps two descriptions sharing one span, and that removing one through a
 * view's iterator removes it from the backing set.
 */
package edu.mit.story.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.rep.text.TextRegion;

import java.util.Iterator;

import org.junit.Test;

/** S16: position-indexed sets and their views. */
public class PositionSetTest {

	@Test
	public void viewsSelectByPosition() {
		IHasPositionSet<IHasPosition> set = new HasPositionSet<IHasPosition>();
		// Spans as offset and length: [0,3), [4,7) and [8,10), leaving gaps at 3 and 7.
		set.add(new SimplePosition(0, 3));
		set.add(new SimplePosition(4, 3));
		set.add(new SimplePosition(8, 2));
		assertEquals(0, set.getOffset());
		assertEquals(10, set.getRightOffset());
		// closedSet of (3,1) covers 3 to 4 and counts both neighbours whose ends it touches,
		// giving 2; openSet of (3,2) covers 3 to 5 and overlaps only [4,7), giving 1.
		assertEquals(2, set.closedSet(new SimplePosition(3, 1)).size());
		assertEquals(1, set.openSet(new SimplePosition(3, 2)).size());
		assertEquals(1, set.matchSet(new SimplePosition(4, 3)).size());
		// the view ends before the element it is bounded by
		assertEquals(3, set.headSet(new SimplePosition(4, 3)).getRightOffset());
		try {
			// The tail view is bounded below by offset 5, so adding (1,1) through it must throw
			// IllegalArgumentException with the "greater than or equal to" wording.
			set.tailSet(new SimplePosition(5, 0)).add(new SimplePosition(1, 1));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("greater than or equal to"));
		}
	}

	@Test
	public void descSetKeepsDescsOfOneSpanAndRemovesThroughViews() {
		IDescSet descs = new DescSet(TextRep.getInstance());
		IDesc one = new Desc(1, TextRep.getInstance(), new SimplePosition(2, 2), TextRegion.TEXT, null);
		// Both descriptions have span (2,2) and differ only in id, so the set must keep both
		// instead of treating the second as a duplicate.
		IDesc two = new Desc(2, TextRep.getInstance(), new SimplePosition(2, 2), TextRegion.TEXT, null);
		descs.add(one);
		descs.add(two);
		IDescSet match = descs.matchSet(new SimplePosition(2, 2));
		assertEquals(2, match.size());
		Iterator<IDesc> i = match.iterator();
		i.next();
		// Removing through the matchSet iterator must reach descs, leaving one description, which
		// lookup by its own id still finds.
		i.remove();
		assertEquals(1, descs.size());
		assertEquals(descs.first(), descs.getDescription(descs.first().getID()));
	}
}
