/*
 * Accepts only the strings "true" and "false", compared without regard to case, against a fixed
 * two-item list that is built once in a static block and also exposed as the restricted value
 * list.
 */
package edu.mit.story.core.validation;

import edu.mit.story.core.IStoryConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

public class BooleanValidator implements IListValidator<String> {

	public List<String> getValueList() {
		return values;
	}
	public boolean isRestrictedToList() {
		return true;
	}

	/* (non-Javadoc)
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	public IMessageProvider validate(String value) {
		// Null is checked first so that it gets the noNullValues message rather than invalidValue.
		if (null == value)
			return IStoryConstants.noNullValues;
		return (isValid(value)?null:IStoryConstants.invalidValue);
	}




	/* (non-Javadoc)
	 * @see edu.mit.story.core.validation.IValidator#isValid(java.lang.Object)
	 */
	public boolean isValid(String value) {
		// With equalsIgnoreCase, "TRUE" or "False" pass, and a null argument matches nothing, so
		// the method returns false.
		for (String v : values)
			if (v.equalsIgnoreCase(value))
				return true;
		return false;
	}
	/*
	 * @see edu.mit.story.core.validation.IValidator#allowsInitialInvalidValue()
	 */
	public boolean allowsInitialInvalidValue() {
		return false;
	}
	
	
	
	private static List<String> values;
	static {
		// The list is filled from Boolean.toString and then wrapped as unmodifiable, so callers of
		// getValueList cannot change the accepted values.
		List<String> hidden = new ArrayList<String>(2);
		hidden.add(Boolean.toString(true));
		hidden.add(Boolean.toString(false));
		values = Collections.unmodifiableList(hidden);
	}
}
