package edu.mit.parsing.core.rep.stem;

/**
 * A stem not yet given to a word.
 */
public class StemData implements IStemData {

	private final String stem;

	public StemData(String stem) {
		this.stem = stem;
	}

	public String getStem() {
		return stem;
	}

	@Override
	public String toString() {
		return stem;
	}
}
