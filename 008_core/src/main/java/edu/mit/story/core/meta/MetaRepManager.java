package edu.mit.story.core.meta;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.descriptor.IRegistered;
import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.util.LogUtils;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The metadata kinds registered with the extension point edu.mit.story.core.metaRepresentations,
 * as elements "metaRepresentation" with the attributes id, name, description and class; one
 * instance of each, kept by the id, which gets the attributes if it is an IRegistered.
 */
public class MetaRepManager extends AbstractManager<IMetaRep<?>> {

	@Override
	protected boolean doInit() {
		List<IConfigurationElement> elements = getElements("edu.mit.story.core.metaRepresentations",
				"metaRepresentation");
		if (elements == null)
			return false;
		for (IConfigurationElement element : elements) {
			try {
				IMetaRep<?> rep = (IMetaRep<?>) element.createExecutableExtension("class");
				if (rep instanceof IRegistered) {
					IRegistered registered = (IRegistered) rep;
					registered.setID(element.getAttribute("id"));
					registered.setName(element.getAttribute("name"));
					registered.setDescription(element.getAttribute("description"));
				}
				idMap.put(element.getAttribute("id"), rep);
			} catch (CoreException e) {
				LogUtils.logError(StoryPlugin.getDefault(), e);
			}
		}
		return true;
	}
}
