package edu.mit.story.core.model;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.FactoryManager;
import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.desc.factory.IFactoryDescriptor;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IModelConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;

/**
 * A story model held in memory. Changes are applied at once, on the caller's thread, and the
 * listeners hear of them after they are applied.
 */
public class StoryModel implements IMutableStoryModel {

	protected final IRep primary;
	protected final ListenerList<IModelListener> listeners = new ListenerList<IModelListener>();
	protected StoryData data;

	/**
	 * The factories made so far, with the configurations they were made with.
	 */
	private final Map<IRep, IDescFactory> factories = new HashMap<IRep, IDescFactory>();
	private final Map<IRep, IConfiguration> factoryConfigs = new HashMap<IRep, IConfiguration>();

	/**
	 * The next id to hand out; negative until the ids of the story have been looked at.
	 */
	private long nextID = -1;

	public StoryModel(IRep primary) {
		this.primary = primary;
		this.data = new StoryData(primary);
	}

	/**
	 * A model that supports the configured representations and their antecedents, with their
	 * configurations and factories.
	 */
	public StoryModel(IRep primary, IModelConfiguration config) {
		this(primary);
		IRepSet reps = RepUtils.closeWithAntecedents(config.getSupported());
		for (IRep rep : reps)
			data.addSupport(rep);
		Collection<IConfiguration> repConfigs = config.getRepConfigurations();
		if (repConfigs != null)
			for (IConfiguration c : repConfigs)
				data.setConfiguration(c);
		IConfiguration factories = config.getFactoryConfiguration();
		if (factories != null)
			for (IRep rep : reps)
				if (factories.get(rep.getID()) != null)
					StoryData.setFactory(data, rep, factories.get(rep.getID()), factories.getConfiguration(rep.getID()));
	}

	public IStoryData getData() {
		return data;
	}

	public IRep getPrimary() {
		return primary;
	}

	public int getOffset() {
		return 0;
	}

	public int getLength() {
		return data.getLength();
	}

	public int getRightOffset() {
		return getLength();
	}

	/**
	 * Applies the change at once, whether or not the call blocks, and returns its event.
	 */
	public StoryChangeEvent applyChange(Object instigator, IModelChange change, boolean block) {
		StoryChangeEvent event;
		synchronized (this) {
			event = change.apply(instigator, this);
		}
		if (event != null)
			for (IModelListener listener : listeners)
				listener.modelChanged(event);
		return event;
	}

	public synchronized long getNextID() {
		if (nextID < 0 || data.getDescription(nextID) != null) {
			for (IDesc desc : data)
				nextID = Math.max(nextID, desc.getID());
			nextID++;
		}
		return nextID++;
	}

	/**
	 * The factory named for the representation in the story's factory configuration, else its
	 * default factory; made once for each factory and configuration.
	 */
	public synchronized IDescFactory getFactory(IRep rep) {
		IConfiguration named = data.getConfiguration(IStoryData.FACTORIES);
		String id = named == null ? null : named.get(rep.getID());
		if (id == null)
			id = FactoryManager.makeDefaultFactoryID(rep);
		IConfiguration config = named == null ? null : named.getConfiguration(rep.getID());
		IDescFactory factory = factories.get(rep);
		if (factory != null && id.equals(factory.getID()) && config == factoryConfigs.get(rep))
			return factory;
		disposeFactory(rep);
		IFactoryDescriptor desc = StoryPlugin.getDefault().getFactoryManager().getDescriptor(id);
		factory = desc == null ? null : desc.create();
		if (factory == null)
			return null;
		IConfiguration used = config;
		if (used == null) {
			IConfigDescriptor configDesc = factory.getConfigurationDescriptor();
			used = configDesc == null ? new FreeConfiguration(id) : new Configuration(configDesc);
		}
		factory.setConfiguration(used);
		factories.put(rep, factory);
		factoryConfigs.put(rep, config);
		return factory;
	}

	/**
	 * Disposes the factory made for the representation, if any.
	 */
	protected synchronized void disposeFactory(IRep rep) {
		IDescFactory factory = factories.remove(rep);
		factoryConfigs.remove(rep);
		if (factory != null)
			factory.dispose(this);
	}

	/**
	 * Disposes all the factories made so far.
	 */
	protected synchronized void disposeFactories() {
		for (IRep rep : factories.keySet().toArray(new IRep[factories.size()]))
			disposeFactory(rep);
	}

	public void addModelListener(IModelListener listener) {
		listeners.add(listener);
	}

	public void removeModelListener(IModelListener listener) {
		listeners.remove(listener);
	}

	public boolean supports(IRep rep) {
		return data.supports(rep);
	}

	public boolean supportsAll(Collection<? extends IRep> reps) {
		return data.supportsAll(reps);
	}

	public Iterator<IRep> repIterator() {
		return data.repIterator();
	}

	public int repSize() {
		return data.repSize();
	}

	public IRepSet getSupported() {
		return data.getSupported();
	}
}
