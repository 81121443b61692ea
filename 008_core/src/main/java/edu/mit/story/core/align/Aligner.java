package edu.mit.story.core.align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Aligns two sequences, keeping their order: the alignment pairs items so that the sum of their
 * similarities is the greatest, by dynamic programming over a table of first-list size times
 * second-list size cells. Items are paired only when their similarity is positive; the others are
 * left unpaired. Subclasses give the similarity.
 */
public abstract class Aligner<A, B> {

	/**
	 * One step of an alignment: an item of the first list with its partner in the second; a null
	 * side means the other item is unpaired.
	 */
	public static class Pair<A, B> {
		public final A a;
		public final B b;

		public Pair(A a, B b) {
			this.a = a;
			this.b = b;
		}
	}

	private static final byte PAIR = 0;
	private static final byte SKIP_A = 1;
	private static final byte SKIP_B = 2;

	/**
	 * Table kept for alignments that fit in it.
	 */
	private final byte[] table;

	public Aligner() {
		this(0);
	}

	/**
	 * @param size the number of table cells to reserve, that is the size of the first list times
	 *            the size of the second; larger alignments get a table of their own
	 */
	public Aligner(int size) {
		table = new byte[size];
	}

	/**
	 * The similarity of two items; zero or less means they are never paired.
	 */
	public abstract int sim(A a, B b);

	/**
	 * Returns every item of both lists once, in order, paired or unpaired.
	 */
	public synchronized List<Pair<A, B>> align(List<? extends A> as, List<? extends B> bs) {
		int n = as.size();
		int m = bs.size();
		long cells = (long) n * m;
		if (cells > Integer.MAX_VALUE) {
			throw new OutOfMemoryError("Alignment table too large: " + n + " x " + m);
		}
		byte[] moves = (cells <= table.length) ? table : new byte[(int) cells];

		// cur[j] is the greatest score of the first i items of as against the first j of bs; prev
		// holds row i - 1
		long[] prev = new long[m + 1];
		long[] cur = new long[m + 1];
		for (int i = 1; i <= n; i++) {
			A a = as.get(i - 1);
			cur[0] = 0;
			for (int j = 1; j <= m; j++) {
				long best = prev[j];
				byte move = SKIP_A;
				if (cur[j - 1] > best) {
					best = cur[j - 1];
					move = SKIP_B;
				}
				int s = sim(a, bs.get(j - 1));
				// on a tie, pairing wins
				if (s > 0 && prev[j - 1] + s >= best) {
					best = prev[j - 1] + s;
					move = PAIR;
				}
				cur[j] = best;
				moves[(i - 1) * m + (j - 1)] = move;
			}
			long[] t = prev;
			prev = cur;
			cur = t;
		}

		// trace back from the end
		List<Pair<A, B>> result = new ArrayList<Pair<A, B>>(n + m);
		int i = n;
		int j = m;
		while (i > 0 || j > 0) {
			byte move = (i == 0) ? SKIP_B : (j == 0) ? SKIP_A : moves[(i - 1) * m + (j - 1)];
			if (move == PAIR) {
				result.add(new Pair<A, B>(as.get(--i), bs.get(--j)));
			} else if (move == SKIP_A) {
				result.add(new Pair<A, B>(as.get(--i), null));
			} else {
				result.add(new Pair<A, B>(null, bs.get(--j)));
			}
		}
		Collections.reverse(result);
		return result;
	}
}
