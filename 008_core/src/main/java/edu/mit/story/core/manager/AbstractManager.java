package edu.mit.story.core.manager;

import edu.mit.story.core.StoryMessages;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Base of the descriptor managers: doInit fills the map of descriptors by id, which
 * getDescriptors and getDescriptor read. Managers of extension points find their elements with
 * getElements.
 */
public abstract class AbstractManager<D extends IDescriptor> implements IManager<D> {

	/**
	 * The descriptors by id; null before init.
	 */
	protected Map<String, D> idMap;

	/**
	 * The cached list of descriptors; set it to null whenever idMap changes.
	 */
	protected List<D> descriptorList;

	private boolean initialized = false;

	/**
	 * Makes a new map and has doInit fill it; a failed init may be tried again.
	 */
	public synchronized void init() {
		if (initialized)
			return;
		idMap = createIDMap();
		descriptorList = null;
		initialized = doInit();
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	/**
	 * The map that holds the descriptors; its order is the order of getDescriptors.
	 */
	protected Map<String, D> createIDMap() {
		return new TreeMap<String, D>();
	}

	/**
	 * Fills idMap; returns whether the descriptors could be loaded.
	 */
	protected abstract boolean doInit();

	public synchronized List<D> getDescriptors() {
		if (idMap == null)
			return Collections.emptyList();
		if (descriptorList == null)
			descriptorList = Collections.unmodifiableList(new ArrayList<D>(idMap.values()));
		return descriptorList;
	}

	public D getDescriptor(String id) {
		return (idMap == null || id == null) ? null : idMap.get(id);
	}

	/**
	 * The elements of the given name contributed to the extension point, or null if the extension
	 * point is missing (which is logged).
	 */
	public static List<IConfigurationElement> getElements(String extensionPointID, String elementName) {
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(extensionPointID);
		if (point == null) {
			LogUtils.logError(StoryPlugin.getDefault(), StoryMessages.MSG_ERR_MissingExtensionPoint + ": "
					+ extensionPointID);
			return null;
		}
		List<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement element : point.getConfigurationElements())
			if (element.getName().equals(elementName))
				result.add(element);
		return result;
	}
}
