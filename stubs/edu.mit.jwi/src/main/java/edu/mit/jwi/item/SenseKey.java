/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

/**
 * A sense key; equal when the key strings are.
 */
public class SenseKey implements ISenseKey {

	private final String key;

	public SenseKey(String key) {
		if (key == null)
			throw new NullPointerException();
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SenseKey && key.equals(((SenseKey) obj).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
