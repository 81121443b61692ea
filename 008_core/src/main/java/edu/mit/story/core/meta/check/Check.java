package edu.mit.story.core.meta.check;

/**
 * A problem the user has checked. Checks of the same problem are equal.
 */
public class Check implements ICheck {

	private final String check;

	/**
	 * @param check the id of the problem
	 */
	public Check(String check) {
		if (check == null)
			throw new NullPointerException();
		this.check = check;
	}

	public String getCheck() {
		return check;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ICheck && check.equals(((ICheck) obj).getCheck());
	}

	@Override
	public int hashCode() {
		return check.hashCode();
	}
}
