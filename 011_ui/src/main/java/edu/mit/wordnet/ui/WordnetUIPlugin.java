package edu.mit.wordnet.ui;

import edu.mit.story.ui.AbstractIconPlugin;

import org.osgi.framework.BundleContext;

/**
 * The activator of the WordNet UI plug-in; its image registry holds the icons of its icons folder.
 */
public class WordnetUIPlugin extends AbstractIconPlugin {

	private static WordnetUIPlugin plugin;

	public WordnetUIPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance, or null before construction and after stop.
	 */
	public static WordnetUIPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
