package edu.mit.story.ui.helpers;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.descriptor.RegisteredDescriptor;
import edu.mit.story.core.rep.IRep;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * A helper page read from an extension element with the attributes id, name, description, class,
 * rep (the id of the representation) and, for creator pages, preferredDetailsView.
 */
public class HelperDescriptor<H extends IHelperPage> extends RegisteredDescriptor<H> implements
		ICreatorDescriptor<H> {

	public HelperDescriptor(IConfigurationElement element) {
		super(element);
	}

	public IRep getRep() {
		String id = getConfigurationElement().getAttribute("rep");
		return id == null ? null : StoryPlugin.getDefault().getRepManager().getRep(id);
	}

	public String getClassAttribute() {
		return getConfigurationElement().getAttribute("class");
	}

	@SuppressWarnings("unchecked")
	public Class<? extends H> getCreatableClass() {
		try {
			return (Class<? extends H>) Platform.getBundle(
					getConfigurationElement().getContributor().getName()).loadClass(getClassAttribute());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public String getPreferredDetailsView() {
		return getConfigurationElement().getAttribute("preferredDetailsView");
	}
}
