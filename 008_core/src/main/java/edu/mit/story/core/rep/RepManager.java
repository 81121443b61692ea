/*
 * Loads the representation descriptors contributed to the "edu.mit.story.core.representations"
 * extension point and answers lookups and set queries over them. init runs under a lock and builds
 * an ID-sorted map of IRep instances, one per valid "representation" element, then wraps the map's
 * values in a RepSet. Lookups by ID go through the map, while the support queries read the cached
 * set. getSupported and getRequired hand out fresh copies, so callers can change what they get
 * without touching the cached sets.
 */
package edu.mit.story.core.rep;

import edu.mit.story.core.StoryMessages;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.util.ImmutableIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class RepManager implements IRepManager {

	/**
	 * Lock for init and the isInitialized flag. If the extension point is missing, init returns
	 * without setting the flag, so a later call scans the registry again.
	 */
	private Object syncInit = new Object();
	private boolean isInitialized = false;

	// Instance attributes
	private List<IRep> descList;
	/**
	 * TreeMap keyed by rep ID, so values() come out in ID order; a second element with the same id
	 * replaces the first.
	 */
	SortedMap<String, IRep> fRepMap = null;

	IRepSet fReps = null;
	IRepSet fRootReps = null;
	IRepSet fDefaultReps = null;
	IRepSet fRequiredReps = null;

	Set<IRep> fRegistryDefaults = new HashSet<IRep>();

	@Override
	public void init() {
		synchronized (syncInit) {

			if (isInitialized) {
				return;
			}

			fRepMap = new TreeMap<String, IRep>();

			IExtensionRegistry reg = Platform.getExtensionRegistry();

			IExtensionPoint extPt = reg.getExtensionPoint("edu.mit.story.core.representations");

			if (extPt == null) {
				String message = StoryMessages.MSG_ERR_MissingExtensionPoint + ": "
						+ "edu.mit.story.core.representations";
				IStatus status = new Status(Status.ERROR, StoryPlugin.getDefault().getID(), Status.OK, message, null);
				StoryPlugin.getDefault().getLog().log(status);
				return;
			}

			for (IExtension ext : extPt.getExtensions()) {
				for (IConfigurationElement config : ext.getConfigurationElements()) {
					try {
						if (!config.getName().equals("representation")) {
							continue;
						}
						// Instantiates the class named by the "class" attribute; a failure throws
						// CoreException, which is logged below and skips only this element.
						IRep desc = (IRep) config.createExecutableExtension("class");

						String id = config.getAttribute("id");
						String name = config.getAttribute("name");
						String description = config.getAttribute("description");
						String markerID = config.getAttribute("markerID");

						Map<IRep.Form, String> names = new HashMap<IRep.Form, String>();

						// Only forms whose attribute key is present get an entry, so the map may
						// be empty.
						for (IRep.Form v : IRep.Form.values()) {
							String value = config.getAttribute(v.getKey());
							if (value != null) {
								names.put(v, value);
							}
						}

						// Elements with a null or empty id, name or description are dropped after
						// instantiation; markerID may be null.
						if (id == null || name == null || description == null
								|| id.equals("") | name.equals("") | description.equals("")) {
							continue;
						}

						desc.setID(id);
						desc.setName(name);
						desc.setDescription(description);
						desc.setMarkerID(markerID);
						desc.setDescriptionName(names);

						fRepMap.put(desc.getID(), desc);

					} catch (CoreException e) {
						IStatus status = new Status(Status.ERROR, StoryPlugin.getDefault().getID(), Status.OK,
								e.getLocalizedMessage(), e);
						StoryPlugin.getDefault().getLog().log(status);
					}
				}
			}

			isInitialized = true;
			// after the flag: sorting the set asks the reps for their antecedents, which look them up here
			fReps = new RepSet(fRepMap.values());
		}
	}

	public boolean isInitialized() {
		synchronized (syncInit) {
			return isInitialized;
		}
	}

	/**
	 * Built once from a copy of getSupported, so the list keeps the set's comparator order and
	 * later calls return the same unmodifiable list.
	 */
	public List<IRep> getDescriptors() {
		if (descList == null) {
			descList = Collections.unmodifiableList(new ArrayList<IRep>(getSupported()));
		}

		return descList;
	}

	/**
	 * A null id returns null instead of reaching the TreeMap, which would throw on a null key
	 * under natural ordering.
	 */
	public IRep getRep(String id) {
		if (id == null) {
			return null;
		}
		return fRepMap.get(id);
	}

	public IRep getDescriptor(String id) {
		return getRep(id);
	}

	/**
	 * Returns a copy, so adding to or removing from the result leaves fReps unchanged.
	 */
	public IRepSet getSupported() {
		if (fReps == null) {
			fReps = new RepSet(fRepMap.values());
		}

		return new RepSet(fReps);
	}

	/**
	 * The required set holds only the CharRep singleton, created on first call; each call returns
	 * a modifiable copy.
	 */
	public IRepSet getRequired() {
		if (fRequiredReps == null) {
			fRequiredReps = new RepSet();
			fRequiredReps.add(CharRep.getInstance());
		}

		return new RepSet(fRequiredReps);
	}

	/**
	 * These methods read fReps, which init builds from the registry.
	 */
	@Override
	public boolean supports(IRep rep) {
		return fReps.supports(rep);
	}

	@Override
	public boolean supportsAll(Collection<? extends IRep> reps) {
		return fReps.supportsAll(reps);
	}

	@Override
	public Iterator<IRep> repIterator() {
		return new ImmutableIterator<IRep>(fReps.iterator());
	}

	@Override
	public int repSize() {
		return fReps.size();
	}

}
