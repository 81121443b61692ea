package edu.mit.story.core.meta.origin;

/**
 * Where a description came from: the user, or a named tool. Origins with the same name are equal.
 */
public class Origin {

	public static final Origin USER_SPECIFIED = new Origin("user");

	private final String origin;

	public Origin(String origin) {
		if (origin == null)
			throw new NullPointerException();
		this.origin = origin;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Origin && origin.equals(((Origin) obj).origin);
	}

	@Override
	public int hashCode() {
		return origin.hashCode();
	}

	/**
	 * The name of the origin.
	 */
	@Override
	public String toString() {
		return origin;
	}
}
