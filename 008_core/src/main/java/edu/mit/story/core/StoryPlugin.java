package edu.mit.story.core;

import edu.mit.story.core.algorithm.AlgorithmManager;
import edu.mit.story.core.build.BuildRuleManager;
import edu.mit.story.core.desc.factory.FactoryManager;
import edu.mit.story.core.desc.factory.IFactoryManager;
import edu.mit.story.core.descriptor.IRegisteredDescriptor;
import edu.mit.story.core.manager.ICreatableManager;
import edu.mit.story.core.manager.IManager;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.meta.MetaRepManager;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.rep.IRepManager;
import edu.mit.story.core.rep.RepManager;

import org.osgi.framework.BundleContext;

/**
 * The activator of the story core plug-in. It hands out the registries of representations,
 * metadata kinds, description factories, configurations and build rules, each read from its
 * extension point on first use.
 */
public class StoryPlugin extends IdentifiedPlugin {

	public static final String ID = "edu.mit.story.core";

	private static StoryPlugin plugin;

	private IRepManager repManager;
	private IManager<IMetaRep<?>> metaRepManager;
	private IFactoryManager factoryManager;
	private AlgorithmManager<IConfigDescriptor> configurationManager;
	private BuildRuleManager buildRuleManager;

	public StoryPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance, or null before construction and after stop.
	 */
	public static StoryPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The registry of representations, initialized; a failed initialization is tried again on the
	 * next call.
	 */
	public synchronized IRepManager getRepManager() {
		if (repManager == null)
			repManager = new RepManager();
		if (!repManager.isInitialized())
			repManager.init();
		return repManager;
	}

	/**
	 * The registry of metadata kinds (extension point edu.mit.story.core.metaRepresentations).
	 */
	public synchronized IManager<IMetaRep<?>> getMetaRepManager() {
		if (metaRepManager == null)
			metaRepManager = new MetaRepManager();
		if (!metaRepManager.isInitialized())
			metaRepManager.init();
		return metaRepManager;
	}

	/**
	 * The registry of description factories (extension point edu.mit.story.core.factories).
	 */
	public synchronized IFactoryManager getFactoryManager() {
		if (factoryManager == null)
			factoryManager = new FactoryManager();
		return factoryManager;
	}

	/**
	 * The registry of configuration descriptors (extension point edu.mit.story.core.configurations),
	 * keyed by the id of the thing each configures, such as an algorithm.
	 */
	public synchronized ICreatableManager<IConfigDescriptor, IRegisteredDescriptor<IConfigDescriptor>> getConfigurationManager() {
		if (configurationManager == null)
			configurationManager = new AlgorithmManager<IConfigDescriptor>(
					"edu.mit.story.core.configurations", "configuration");
		if (!configurationManager.isInitialized())
			configurationManager.init();
		return configurationManager;
	}

	/**
	 * The registry of build rules (extension point edu.mit.story.core.buildRules).
	 */
	public synchronized BuildRuleManager getBuildRuleManager() {
		if (buildRuleManager == null)
			buildRuleManager = new BuildRuleManager();
		return buildRuleManager;
	}
}
