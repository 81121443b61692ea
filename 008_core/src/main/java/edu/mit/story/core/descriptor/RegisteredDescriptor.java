package edu.mit.story.core.descriptor;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.util.LogUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The descriptor of an extension element with the attributes id, name, description and class; it
 * creates a new instance of the class on each call.
 */
public class RegisteredDescriptor<T> extends Descriptor implements IRegisteredDescriptor<T> {

	private final IConfigurationElement element;

	public RegisteredDescriptor(IConfigurationElement element) {
		super(element.getAttribute("id"), element.getAttribute("name"), element.getAttribute("description"));
		this.element = element;
	}

	public IConfigurationElement getConfigurationElement() {
		return element;
	}

	/**
	 * A new instance of the class, or null if it cannot be made (the reason is logged).
	 */
	@SuppressWarnings("unchecked")
	public T create() {
		try {
			return (T) element.createExecutableExtension("class");
		} catch (CoreException e) {
			LogUtils.logError(StoryPlugin.getDefault(), e);
			return null;
		}
	}
}
