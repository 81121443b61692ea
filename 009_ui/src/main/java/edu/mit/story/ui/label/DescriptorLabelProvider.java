/*
 * Gives viewers a descriptor's name as its label, through the name-only formatter, and lets other
 * elements fall back to the standard label.
 */
package edu.mit.story.ui.label;

import edu.mit.story.core.descriptor.DescriptorLabelFormatter;
import edu.mit.story.core.descriptor.IDescriptor;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels an {@link IDescriptor} with its name.
 */
public class DescriptorLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// For anything else, the parent LabelProvider's text is used: the element's toString, or
		// an empty string for null.
		return element instanceof IDescriptor ? DescriptorLabelFormatter.NAME_ONLY
				.format((IDescriptor) element) : super.getText(element);
	}
}
