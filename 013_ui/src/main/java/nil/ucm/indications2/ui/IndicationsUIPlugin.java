package nil.ucm.indications2.ui;

import edu.mit.story.ui.AbstractIconPlugin;

import org.osgi.framework.BundleContext;

/**
 * The activator of the indications UI plug-in; its image registry holds the icons of the plug-in
 * (see {@link IndicationsUIConstants}).
 */
public class IndicationsUIPlugin extends AbstractIconPlugin {

	private static IndicationsUIPlugin plugin;

	public IndicationsUIPlugin() {
		plugin = this;
	}

	public static IndicationsUIPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
