package edu.mit.wordnet.core.validation;

import edu.mit.story.core.validation.IValidator;
import edu.mit.story.core.validation.Message;
import edu.mit.wordnet.core.WordnetMessages;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

/**
 * Validates task ID's (e.g., 00175712).
 *
 *
 */
public class TaskIDValidator implements IValidator<String> {
	/**
	 * The default ID value to use in ID fields.
	 */
	public static final String DEFAULT_ID = "00175712"; //$NON-NLS-1$
	/**
	 * Created lazily on the first getInstance call, then shared.
	 */
	private static TaskIDValidator instance;

	private static final IMessageProvider noNulls = new Message(
			WordnetMessages.MSG_Problem_TaskNumber_CannotBeNull,
			IMessageProvider.ERROR);
	private static final IMessageProvider eightDigits = new Message(
			WordnetMessages.MSG_Problem_TaskNumber_MustBeEightDigits,
			IMessageProvider.ERROR);

	/**
	 * Get an instance of the ID validator.
	 * 
	 * @return an instance of the ID validator.
	 */
	public static TaskIDValidator getInstance() {
		if (instance == null)
			instance = new TaskIDValidator();
		return instance;
	}

	/**
	 * Creates a new instance of TaskIDValidator
	 */
	protected TaskIDValidator() {
	}

	/**
	 * The task ID is valid iff <code>isValid(String)</code> returns
	 * <code>true</code>.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public IMessageProvider validate(final String id) {
		// The checks below guarantee isValid receives exactly eight digit characters.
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
			// A null return means valid; any exception falls through to the invalid-ID message.
			if (isValid(id))
				return null;
		} catch (Exception e) {
		}

		// the checksum does not match
		final String msg = NLS.bind(WordnetMessages.MSG_Problem_TaskNumber_NotAValidID, id);
		return new Message(msg, IMessageProvider.ERROR);
	}

	/**
	 * Checks whether the given ID conforms to the expected checksum form.
	 * 
	 * @param id
	 *            the 8 digit task ID (e.g, 00175712). Unpredictable results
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
		// The three-digit prefix as a number: "001" becomes 1.
		int n = n1 * 100 + n2 * 10 + n3;
		// The five trailing digits; leading zeros vanish, so "00175712" yields 75712.
		int expectedMod = Integer.parseInt(id.substring(3)); // includes the
																// answer and
																// leading zeros

		// calculate hash from the first three digits
		int p = 11; // small prime number
		// Same scheme as subject IDs but with p = 11, so a given prefix gets a different checksum;
		// for 001 the steps are 12, 132, 1452, 15973, 175703.
		int h = p + n;
		h = h * p + n1;
		h = h * p + n2;
		h = h * p + n3;
		h = h * p;
		// 175703 mod 99991 = 75712, matching DEFAULT_ID; even prefix 999 keeps h near 14.8
		// million, well inside int range.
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
