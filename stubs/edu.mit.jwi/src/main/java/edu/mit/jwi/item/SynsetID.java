/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

/**
 * A synset id: the part of speech and the offset of the synset in its data file, written as the
 * eight-digit offset and the letter of the part of speech, such as "02086723-n".
 */
public class SynsetID implements ISynsetID {

	private final long offset;
	private final POS pos;

	public SynsetID(long offset, POS pos) {
		if (pos == null)
			throw new NullPointerException();
		this.offset = offset;
		this.pos = pos;
	}

	public long getOffset() {
		return offset;
	}

	public POS getPOS() {
		return pos;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SynsetID && offset == ((SynsetID) obj).offset && pos == ((SynsetID) obj).pos;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(offset) * 31 + pos.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%08d-%c", offset, pos.getTag());
	}

	/**
	 * The id of the string {@link #toString()} writes, or null if the string is not one.
	 */
	public static SynsetID parseSynsetID(String value) {
		if (value == null || !value.matches("\\d{1,10}-[nvar]"))
			return null;
		int dash = value.indexOf('-');
		return new SynsetID(Long.parseLong(value.substring(0, dash)), POS.getPartOfSpeech(value.charAt(dash + 1)));
	}
}
