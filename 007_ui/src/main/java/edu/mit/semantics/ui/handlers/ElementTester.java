package edu.mit.semantics.ui.handlers;

import edu.mit.story.ui.content.StoryEditorContentProvider;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tests the part shown by a child of a story tree for the handlers' expressions: the property
 * edu.mit.semantics.ui.element holds when the part is an instance of the type named by the
 * expected value, e.g. edu.mit.semantics.core.rep.semrole.ISemArg.
 */
public class ElementTester extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		Object element = ((StoryEditorContentProvider.Element) receiver).getElement();
		try {
			return element != null && Class.forName(String.valueOf(expectedValue)).isInstance(element);
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
