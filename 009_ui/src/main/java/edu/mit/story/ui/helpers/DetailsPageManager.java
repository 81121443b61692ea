/*
 * Registers contributed details pages for lookup and creation by id, wrapping each element in a
 * plain HelperDescriptor.
 */
package edu.mit.story.ui.helpers;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The details pages of the extension point edu.mit.story.ui.detailsPages, elements "detailsPage".
 */
public class DetailsPageManager extends HelperPageManager<IDetailsPage, IHelperDescriptor<IDetailsPage>> {

	public DetailsPageManager() {
		// Fixes the extension point and element name that the inherited doInit reads.
		super("edu.mit.story.ui.detailsPages", "detailsPage");
	}

	@Override
	protected IHelperDescriptor<IDetailsPage> createDescriptor(IConfigurationElement element) {
		return new HelperDescriptor<IDetailsPage>(element);
	}
}
