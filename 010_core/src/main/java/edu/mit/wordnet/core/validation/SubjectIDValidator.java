package edu.mit.wordnet.core.validation;

import edu.mit.story.core.validation.IValidator;
import edu.mit.story.core.validation.Message;
import edu.mit.wordnet.core.WordnetMessages;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

/**
 * Validates subject ID's (e.g., 00119215).
 *
 *
 */
public class SubjectIDValidator implements IValidator<String> {
	/**
	 * The default ID value to use in ID fields.
	 */
	public static final String DEFAULT_ID = "00119215"; //$NON-NLS-1$
	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static SubjectIDValidator instance;

	private static final IMessageProvider noNulls = new Message(
			WordnetMessages.MSG_Problem_SubjectNumber_CannotBeNull,
			IMessageProvider.ERROR);
	private static final IMessageProvider eightDigits = new Message(
			WordnetMessages.MSG_Problem_SubjectNumber_MustBeEightDigits,
			IMessageProvider.ERROR);

	/**
	 * Get an instance of the ID validator.
	 * 
	 * @return an instance of the ID validator.
	 */
	public static SubjectIDValidator getInstance() {
		if (instance == null)
			instance = new SubjectIDValidator();
		return instance;
	}

	/**
	 * Creates a new instance of SubjectIDValidator
	 */
	protected SubjectIDValidator() {
	}

	/**
	 * The subject ID is valid iff <code>isValid(String)</code> returns
	 * <code>true</code>.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public IMessageProvider validate(final String id) {
		// The null, length and digit checks run first, so isValid only sees eight digit
		// characters.
		if (id == null)
			return noNulls;

		// value can't be null or not be 8 characters
		if (id.length() != 8)
			return eightDigits;
		// check that it is 8 digits (not 8 with letters, etc)
		for (int i = 0; i < id.length(); i++)
			if (!Character.isDigit(id.charAt(i)))
				return eightDigits;

		// value must be valid
		try {
			// A null result means valid; any exception from isValid is reported the same as a
			// checksum mismatch.
			if (isValid(id))
				return null;
		} catch (Exception e) {
		}

		// the checksum does not match
		final String msg = NLS
				.bind(
						WordnetMessages.MSG_Problem_SubjectNumber_NotAValidID,
						id);
		return new Message(msg, IMessageProvider.ERROR);
	}

	/**
	 * Checks whether the given ID conforms to the expected checksum form.
	 * 
	 * @param id
	 *            the 8 digit subject ID (e.g, 00119215). Unpredictable results
	 *            will be returned if the ID does not meet the 8-digit criterion
	 * @return <code>true</code> iff the ID is valid. Will throw exceptions if
	 *         there are any irregularities (which should never happen if the
	 *         <code>validate(String)</code> method is called first).
	 * @throws NumberFormatException
	 *             <code>Integer.parseInt()</code> fails.
	 */
	public boolean isValid(String id) throws NumberFormatException {
		int n1 = Integer.parseInt(Character.toString(id.charAt(0)));
		int n2 = Integer.parseInt(Character.toString(id.charAt(1)));
		int n3 = Integer.parseInt(Character.toString(id.charAt(2)));
		// The first three digits as one number, e.g. "001" gives 1.
		int n = n1 * 100 + n2 * 10 + n3;
		// The last five digits; parseInt drops leading zeros, e.g. 19215 from "00119215".
		int expectedMod = Integer.parseInt(id.substring(3)); // includes the
																// answer and
																// leading zeros

		// calculate hash from the first three digits
		int p = 7; // small prime number
		// Example for prefix 001: 8, 56, 392, 2745, then 19215, matching DEFAULT_ID.
		int h = p + n;
		h = h * p + n1;
		h = h * p + n2;
		h = h * p + n3;
		h = h * p;
		// Even for prefix 999, h is only 2418997, so there is no int overflow, and m has at most
		// five digits to match expectedMod.
		int m = h % 99991; // 99989 is the next smaller prime

		if (m == expectedMod)
			return true;
		else
			return false;
	}

	public boolean allowsInitialInvalidValue() {
		return false;
	}

}
