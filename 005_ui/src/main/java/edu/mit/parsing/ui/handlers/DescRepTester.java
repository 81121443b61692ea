package edu.mit.parsing.ui.handlers;

import edu.mit.story.core.desc.IDesc;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tests the representation of a description for the handlers' expressions: the property
 * edu.mit.parsing.ui.rep holds when the id of the description's representation is the expected
 * value.
 */
public class DescRepTester extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		return receiver instanceof IDesc && ((IDesc) receiver).getRep().getID().equals(expectedValue);
	}
}
