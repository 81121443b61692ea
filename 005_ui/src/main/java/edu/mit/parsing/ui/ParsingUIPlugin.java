package edu.mit.parsing.ui;

import edu.mit.story.ui.AbstractIconPlugin;

import org.osgi.framework.BundleContext;

/**
 * The activator of the parsing UI plug-in. Its image registry holds the icons named in
 * {@link IParsingUIConstants}; its dialog settings keep the sections of the parsing dialogs.
 */
public class ParsingUIPlugin extends AbstractIconPlugin {

	private static ParsingUIPlugin plugin;

	public ParsingUIPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance, or null before construction and after stop.
	 */
	public static ParsingUIPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
