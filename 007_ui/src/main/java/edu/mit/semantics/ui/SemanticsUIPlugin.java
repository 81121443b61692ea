package edu.mit.semantics.ui;

import edu.mit.story.ui.AbstractIconPlugin;

import org.osgi.framework.BundleContext;

/**
 * The activator of the semantics UI plug-in; its image registry holds the icons of its icons
 * folder (see {@link ISemanticsUIConstants}) and its dialog settings keep the state of the
 * selection dialogs.
 */
public class SemanticsUIPlugin extends AbstractIconPlugin {

	private static SemanticsUIPlugin plugin;

	public SemanticsUIPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance, or null before construction and after stop.
	 */
	public static SemanticsUIPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
