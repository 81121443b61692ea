/*
 * Plugin singleton that lazily builds and caches three shared services: a VerbNet manager, a
 * PropBank frame manager read from the bundled frames file, and an algorithm manager for semantic
 * role labelers. Each getter creates its service on first call, initializes it, and returns the
 * cached object afterwards.
 */
package edu.mit.semantics.core;

import edu.mit.semantics.core.propbank.FrameManager;
import edu.mit.semantics.core.rep.semrole.ISemRoleLabeler;
import edu.mit.semantics.core.verbnet.IVerbnetManager;
import edu.mit.semantics.core.verbnet.VerbnetManager;
import edu.mit.story.core.IdentifiedPlugin;
import edu.mit.story.core.algorithm.AlgorithmManager;
import edu.mit.story.core.algorithm.IAlgorithmManager;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

public class SemanticsPlugin extends IdentifiedPlugin {

	public static final String ID = "edu.mit.semantics.core";

	private static SemanticsPlugin plugin;

	public static SemanticsPlugin getDefault() {
		return plugin;
	}

	private FrameManager frameManager;

	private IVerbnetManager verbnetManager;

	private IAlgorithmManager<ISemRoleLabeler> labelerManager;

	/**
	 * The constructor
	 */
	public SemanticsPlugin() {
		// getDefault returns null until this constructor has run.
		plugin = this;
	}

	public IVerbnetManager getVerbnetManager() {
		if (verbnetManager == null) {
			verbnetManager = new VerbnetManager();
			verbnetManager.init();
		}
		return verbnetManager;
	}

	public synchronized FrameManager getFrameManager() {
		if (frameManager == null) {
			// FileLocator.find returns null when /data/frames.xml is absent, and the FrameManager
			// constructor then throws NullPointerException.
			final URL frames = FileLocator.find(getBundle(), new Path(
					"/data/frames.xml"), null);
			frameManager = new FrameManager(frames);
			// FrameManager.init logs errors instead of throwing, so the cached manager can be
			// uninitialized; callers should check isInitialized.
			frameManager.init();
		}
		return frameManager;
	}

	public IAlgorithmManager<ISemRoleLabeler> getSemRoleLabelerManager() {
		if (labelerManager == null) {
			final AlgorithmManager<ISemRoleLabeler> manager = new AlgorithmManager<ISemRoleLabeler>(
					"edu.mit.semantics.core.semRoleLabelers",
					"semRoleLabeler");
			manager.init();
			// A manager that fails to initialize is not cached, so this getter returns null and
			// the next call tries again.
			if (manager.isInitialized()) {
				labelerManager = manager;
			}
		}
		return labelerManager;
	}

}
