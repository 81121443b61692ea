package edu.mit.story.ui.helpers;

import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.manager.IHasRepManager;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Reads the helper pages contributed to an extension point of this plug-in. Elements without an
 * id or a class are skipped; a later element replaces an earlier one with the same id.
 */
public abstract class HelperPageManager<H extends IHelperPage, D extends IHelperDescriptor<H>> extends
		AbstractManager<D> implements IHasRepManager<H, D> {

	private final String extensionPointID;
	private final String elementName;

	protected HelperPageManager(String extensionPointID, String elementName) {
		this.extensionPointID = extensionPointID;
		this.elementName = elementName;
	}

	@Override
	protected boolean doInit() {
		List<IConfigurationElement> elements = getElements(extensionPointID, elementName);
		if (elements == null)
			return false;
		for (IConfigurationElement element : elements)
			if (element.getAttribute("id") != null && element.getAttribute("class") != null)
				idMap.put(element.getAttribute("id"), createDescriptor(element));
		return true;
	}

	protected abstract D createDescriptor(IConfigurationElement element);

	public H create(String id) {
		D desc = getDescriptor(id);
		return desc == null ? null : desc.create();
	}
}
