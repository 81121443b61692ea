package edu.mit.story.core.algorithm;

import edu.mit.story.core.descriptor.IRegisteredDescriptor;
import edu.mit.story.core.descriptor.RegisteredDescriptor;
import edu.mit.story.core.manager.AbstractManager;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The registry of the classes contributed to an extension point as elements of one name, each
 * with the attributes id, name, description and class.
 */
public class AlgorithmManager<T> extends AbstractManager<IRegisteredDescriptor<T>> implements IAlgorithmManager<T> {

	private final String extensionPointID;
	private final String elementName;

	public AlgorithmManager(String extensionPointID, String elementName) {
		this.extensionPointID = extensionPointID;
		this.elementName = elementName;
	}

	@Override
	protected boolean doInit() {
		List<IConfigurationElement> elements = getElements(extensionPointID, elementName);
		if (elements == null)
			return false;
		for (IConfigurationElement element : elements) {
			IRegisteredDescriptor<T> desc = new RegisteredDescriptor<T>(element);
			idMap.put(desc.getID(), desc);
		}
		return true;
	}

	/**
	 * A new instance of the class registered under the id, or null.
	 */
	public T create(String id) {
		IRegisteredDescriptor<T> desc = getDescriptor(id);
		return (desc == null) ? null : desc.create();
	}
}
