/*
 * Labels named elements with their name, and shares one lazily created instance among callers.
 */
package edu.mit.story.ui.label;

import edu.mit.story.core.descriptor.IHasName;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels an {@link IHasName} with its name.
 */
public class NameLabelProvider extends LabelProvider {

	private static NameLabelProvider instance;

	public static NameLabelProvider getInstance() {
		// The instance is made on the first call, and every later call reuses it.
		if (instance == null)
			instance = new NameLabelProvider();
		return instance;
	}

	@Override
	public String getText(Object element) {
		// Elements without a name fall back to the parent's text.
		return element instanceof IHasName ? ((IHasName) element).getName() : super.getText(element);
	}
}
