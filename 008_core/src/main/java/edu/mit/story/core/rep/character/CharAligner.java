package edu.mit.story.core.rep.character;

import edu.mit.story.core.align.Aligner;

import java.util.ArrayList;
import java.util.List;

/**
 * Aligns two texts character by character. Equal characters pair; a pair of non-whitespace
 * characters outweighs all whitespace pairs together, so that where two texts differ only in
 * whitespace, every other character finds its partner and the gaps fall on whitespace.
 */
public class CharAligner extends Aligner<IOffset, IOffset> {

	private static CharAligner instance = null;

	public static synchronized CharAligner getInstance() {
		if (instance == null) {
			instance = new CharAligner();
		}
		return instance;
	}

	@Override
	public int sim(IOffset a, IOffset b) {
		if (a.getChar() != b.getChar()) {
			return 0;
		}
		return Character.isWhitespace(a.getChar()) ? 1 : Integer.MAX_VALUE;
	}

	/**
	 * The common head and tail of the texts pair at once; only the part between them needs the
	 * alignment table.
	 */
	@Override
	public List<Pair<IOffset, IOffset>> align(List<? extends IOffset> as, List<? extends IOffset> bs) {
		int n = as.size();
		int m = bs.size();
		int head = 0;
		while (head < n && head < m && as.get(head).getChar() == bs.get(head).getChar()) {
			head++;
		}
		int tail = 0;
		while (tail < n - head && tail < m - head
				&& as.get(n - 1 - tail).getChar() == bs.get(m - 1 - tail).getChar()) {
			tail++;
		}

		List<Pair<IOffset, IOffset>> result = new ArrayList<Pair<IOffset, IOffset>>(n + m);
		for (int i = 0; i < head; i++) {
			result.add(new Pair<IOffset, IOffset>(as.get(i), bs.get(i)));
		}
		result.addAll(super.align(as.subList(head, n - tail), bs.subList(head, m - tail)));
		for (int i = tail; i > 0; i--) {
			result.add(new Pair<IOffset, IOffset>(as.get(n - i), bs.get(m - i)));
		}
		return result;
	}
}
