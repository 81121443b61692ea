package edu.mit.story.core.desc.factory;

import edu.mit.story.core.descriptor.RegisteredDescriptor;
import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.rep.IRep;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The description factories of the extension point "edu.mit.story.core.factories" (elements
 * "factory" with id, name, description, class and rep), by id. It loads them when first asked.
 */
public class FactoryManager extends AbstractManager<IFactoryDescriptor> implements IFactoryManager {

	public static final String EXTENSION_POINT = "edu.mit.story.core.factories";

	/**
	 * The id of the factory a representation has when its story names none.
	 */
	public static String makeDefaultFactoryID(IRep rep) {
		return rep.getID() + ".factory.default";
	}

	@Override
	protected boolean doInit() {
		List<IConfigurationElement> elements = getElements(EXTENSION_POINT, "factory");
		if (elements == null)
			return false;
		for (IConfigurationElement element : elements)
			if (element.getAttribute("id") != null)
				idMap.put(element.getAttribute("id"), new FactoryDescriptor(element));
		return true;
	}

	@Override
	public List<IFactoryDescriptor> getDescriptors() {
		init();
		return super.getDescriptors();
	}

	@Override
	public IFactoryDescriptor getDescriptor(String id) {
		init();
		return super.getDescriptor(id);
	}

	/**
	 * A registered factory; its configuration descriptor is asked of one instance, made when first
	 * needed.
	 */
	protected static class FactoryDescriptor extends RegisteredDescriptor<IDescFactory> implements IFactoryDescriptor {

		private IDescFactory prototype;

		public FactoryDescriptor(IConfigurationElement element) {
			super(element);
		}

		public synchronized IConfigDescriptor getConfigurationDescriptor() {
			if (prototype == null)
				prototype = create();
			return prototype == null ? null : prototype.getConfigurationDescriptor();
		}
	}
}
