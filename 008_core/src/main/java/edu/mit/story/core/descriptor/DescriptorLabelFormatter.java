package edu.mit.story.core.descriptor;

import edu.mit.story.core.util.IFormatter;

/**
 * Labels of descriptors: the name, with or without the id in parentheses.
 */
public enum DescriptorLabelFormatter implements IFormatter<IDescriptor> {

	NAME_PAREN_ID(true),
	NAME_ONLY(false);

	private final boolean showingIDs;

	private DescriptorLabelFormatter(boolean showingIDs) {
		this.showingIDs = showingIDs;
	}

	public boolean isShowingIDs() {
		return showingIDs;
	}

	public String format(IDescriptor desc) {
		return showingIDs ? desc.getName() + " (" + desc.getID() + ")" : desc.getName();
	}
}
