/*
 * Finds the creator pages in the extension registry and wraps each configuration element in a
 * generic descriptor.
 */
package edu.mit.story.ui.helpers;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The creator pages of the extension point edu.mit.story.ui.creatorPages, elements "creatorPage".
 */
public class CreatorPageManager extends HelperPageManager<ICreatorPage, ICreatorDescriptor<ICreatorPage>> {

	public CreatorPageManager() {
		super("edu.mit.story.ui.creatorPages", "creatorPage");
	}

	@Override
	protected ICreatorDescriptor<ICreatorPage> createDescriptor(IConfigurationElement element) {
		// One descriptor class serves every creator page; the element is passed to it as is.
		return new HelperDescriptor<ICreatorPage>(element);
	}
}
